/*
 * Tells whether the device runs the vendor ROM a push channel needs: EMUI for Huawei, MIUI for
 * Xiaomi. Both checks read a build property through Build's non-public getString by reflection.
 * EMUI falls back to looking for Huawei's system manager among launcher apps. MIUI first tries
 * loading the miui.os.Build class. The MIUI answer and the launcher package list are kept in
 * static fields after the first successful lookup.
 */
package com.daltedex.lamech.push.client;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.Channel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

public class OSUtil {

    /**
     * Any channel other than HUAWEI or MI_PUSH is reported unsupported, which makes
     * ThirdPartyPushMgr drop it.
     */
    public static boolean isChannelSupported(Channel channel) {
        if (Channel.HUAWEI.equals(channel)) {
            return isEmuiRom();
        } else if (Channel.MI_PUSH.equals(channel)) {
            return isMiuiRom();
        }

        return false;
    }

    private static boolean isEmuiRom() {
        String emui = getSystemProperty(EMUI_VERSION_PROP);
        if (!TextUtils.isEmpty(emui)) {
            TLog.debug("Lamech", "isEMUIRom: " + emui);
            return true;
        }

        // The fallback applies only when the manufacturer is exactly "HUAWEI".
        return isHuaweiSystemManagerPresent();
    }

    private static boolean isHuaweiSystemManagerPresent() {
        return "HUAWEI".equals(Build.MANUFACTURER) && isLauncherPackage(HUAWEI_SYSTEM_MANAGER_PKG);
    }

    private static boolean isMiuiRom() {
        // Computed on the first call and never reset, so the answer holds for the life of the
        // process.
        if (miuiCache == null) {
            miuiCache = detectMiui();
        }

        return miuiCache;
    }

    private static boolean detectMiui() {
        boolean isMiuiInner = false;

        try {
            // Class.forName throws rather than returning null, so reaching the next line means the
            // class exists.
            Class<?> clazz = Class.forName("miui.os.Build");
            if (clazz != null) {
                isMiuiInner = true;
            }
        } catch (final ClassNotFoundException e) {
            TLog.debug("Lamech", "isMiuiInner, it's not isMiuiInner: e:" + e.getMessage());
        }

        if (!isMiuiInner) {
            String miuiProperty = getSystemProperty(MIUI_VERSION_PROP);
            TLog.debug("Lamech", "miuiProperty: " + miuiProperty);
            isMiuiInner = !TextUtils.isEmpty(miuiProperty);
        }

        return isMiuiInner;
    }

    private static boolean isLauncherPackage(String packageName) {
        // An empty set means either not loaded yet or the query found nothing, so the query is
        // retried on each call until it returns packages.
        if (launcherPackages.size() == 0) {
            loadLauncherPackages();
        }

        TLog.debug("Lamech", "anotherCheck " + 2);

        if (launcherPackages.size() > 0) {
            return launcherPackages.contains(packageName);
        }

        // When no launcher apps could be listed, this falls back to checking whether the package
        // is installed at all.
        return hasPackage(packageName);
    }

    private static void loadLauncherPackages() {
        // Cleared first so that a retried load starts from an empty set.
        launcherPackages.clear();

        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Any failure, such as a missing context or a PackageManager error, leaves the set empty,
        // which sends isLauncherPackage to hasPackage.
        try {
            final PackageManager pm = Lamech.getContext().getPackageManager();
            final List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            for (final ResolveInfo resolveInfo : resolveInfos) {
                launcherPackages.add(resolveInfo.activityInfo.packageName);
            }
        } catch (Exception e) {
        }
    }

    private static boolean hasPackage(String packageName) {
        try {
            final PackageManager pm = Lamech.getContext().getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            TLog.debug("Lamech", "isEMUIRom: #2");
            return true;
        } catch (final PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            // Results of "unknown", or the text "null" that String.valueOf gives for a null
            // result, are treated as absent, and the method returns null.
            Method method = Build.class.getDeclaredMethod("getString", String.class);
            method.setAccessible(true);
            Object object = method.invoke(Build.class, key);

            String value = String.valueOf(object);
            if (!"null".equals(value) && !"unknown".equals(value)) {
                return value;
            }
        } catch (Exception e) {
            Log.e("OSUtil", e.toString());
        }

        return null;
    }

    /**
     * Runs getprop for one key and returns the first line of its output, or null on an I/O error.
     */
    private static String readPropViaShell(String key) {
        BufferedReader bufferedReader = null;

        try {
            Process process = Runtime.getRuntime().exec("getprop " + key);
            bufferedReader =
                    new BufferedReader(
                            new InputStreamReader(process.getInputStream()),
                            1024);
            String value = bufferedReader.readLine();
            bufferedReader.close();

            return value;
        } catch (IOException e) {
            return null;
        } finally {
            // Closes again in case readLine threw before the close above. A second close of a
            // BufferedReader does nothing.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static Boolean miuiCache;
    private static HashSet<String> launcherPackages = new HashSet<String>();

    private static final String HUAWEI_SYSTEM_MANAGER_PKG = "com.huawei.systemmanager";
    private static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
}
