#!/usr/bin/env bash
# Usage: android-prepare.sh BASEDIR TARGETDIR EXTRA_PACKAGES SKIP_PACKAGES (both colon-separated, may be empty)
# - unpacks the AARs that maven-dependency-plugin copied to target/aar-files/{main,test}
# - main AARs: classes.jar (+libs/*.jar) -> target/classes, res/ -> aapt
# - test-only AARs (androidx.test:monitor from Robolectric): classes -> target/test-classes
# - runs aapt over src/main/res plus the AARs' res: R.java for the app package, every AAR package and the
#   extra packages (none for SKIP_PACKAGES, whose R is a source file), and target/resources.ap_
set -euo pipefail
BASEDIR=$1; TARGET=$2; EXTRA=${3:-}; SKIP=${4:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$TARGET/aars
rm -rf "$AARS"; mkdir -p "$AARS" "$TARGET/classes" "$TARGET/test-classes"

explode() { # $1=aar file  $2=classes dir
  local name d j; name=$(basename "$1" .aar); d=$AARS/$name
  mkdir -p "$d"; (cd "$d" && jar xf "$1")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "$j")
  done
  echo "$d"
}

RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for aar in "$TARGET"/aar-files/main/*.aar; do
  d=$(explode "$aar" "$TARGET/classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
shopt -s nullglob
for aar in "$TARGET"/aar-files/test/*.aar; do
  [ -f "$TARGET/aar-files/main/$(basename "$aar")" ] && continue
  explode "$aar" "$TARGET/test-classes" >/dev/null
done
rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/test-classes/META-INF/MANIFEST.MF"
# androidx.test:monitor (via Robolectric) ships Kotlin 2.x module metadata that crashes kotlinc 1.7
rm -f "$TARGET"/test-classes/META-INF/*.kotlin_module
# R classes that the AARs ship would clash with the ones aapt makes
find "$TARGET/classes" -name 'R.class' -o -name 'R$*.class' | xargs -r rm -f

[ -n "$EXTRA" ] && PKGS+=(${EXTRA//:/ })
EXTRA_PKGS=$(printf "%s\n" "${PKGS[@]}" | grep -vxF -f <(tr ':' '\n' <<<"$SKIP") | awk '!seen[$0]++' | paste -sd: -)

rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" \
  $([ -d "$BASEDIR/src/main/assets" ] && echo -A "$BASEDIR/src/main/assets") \
  -I "$FRAMEWORK_RES" \
  -J "$TARGET/generated-sources/r" \
  --extra-packages "$EXTRA_PKGS" \
  -F "$TARGET/resources.ap_"

# The stand-in server's TLS certificate (self-signed; SAN: the loopback addresses it may listen on, port 443)
# and a trust store holding it, which the test JVMs trust through javax.net.ssl.trustStore (surefire argLine)
TLS=$TARGET/standin-tls
if [ ! -f "$TLS/trust.p12" ]; then
  rm -rf "$TLS"; mkdir -p "$TLS"
  KEYTOOL=${JAVA_HOME:+$JAVA_HOME/bin/}keytool
  "$KEYTOOL" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$(seq 1 64 | sed 's/^/ip:127.0.0./' | paste -sd, -)" \
    -keystore "$TLS/server.p12" -storetype PKCS12 -storepass standin -keypass standin
  "$KEYTOOL" -exportcert -alias standin -keystore "$TLS/server.p12" -storepass standin -file "$TLS/standin.cer"
  "$KEYTOOL" -importcert -noprompt -alias standin -file "$TLS/standin.cer" \
    -keystore "$TLS/trust.p12" -storetype PKCS12 -storepass standin
fi
