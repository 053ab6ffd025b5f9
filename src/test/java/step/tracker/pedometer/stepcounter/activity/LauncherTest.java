/*
 * One long test of WelcomeActivity in a German locale. The consent dialog comes first and the
 * guide opens once it is accepted; on the second launch no dialog appears. A push published on the
 * server is then pulled, posted as a notification and tapped, and it opens the web screen; the
 * click's status is finally reported back. launch builds the launcher and idles. goesOn waits for
 * the launcher to finish, collects every activity it started keyed by class name, then tears it
 * down. await polls a condition for up to 20 s, idling between checks. webViewPush and field
 * assemble the push payload as protobuf bytes and wrap it in the JSON the push endpoint serves.
 */
package step.tracker.pedometer.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.presentation.PresentationWebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.EzalterEndpoints;
import standin.PushEndpoints;
import standin.StandInServer;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.BuildConfig;
import step.tracker.pedometer.stepcounter.user_introduce.GuideActivity;

/**
 * The launcher as a user meets it in Germany: the privacy consent before the guide, asked once; then a
 * push the app pulled and posted, tapped, opening its page in the app's web screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "de-rDE-w360dp-h640dp-xhdpi")
public class LauncherTest {

    /** One app life (the SDKs' singletons keep one application per JVM): the consent, then the push. */
    @Test
    public void consentIsAskedOnceThenATappedPushOpensItsPage() throws Exception {
        StandInServer server = AppTesting.pointAtStandIn();
        String page = "https://news.walk.example/today";
        // published before the app starts: its first pull may come at once, and the next only an hour later
        PushEndpoints.<JsonObject>list(server, PushEndpoints.MESSAGES).add(webViewPush("p-web", BuildConfig.APPLICATION_ID, page));
        Application app = RuntimeEnvironment.getApplication();

        // first start: the consent is asked and nothing goes on until it is accepted
        ActivityController<WelcomeActivity> welcome = launch(new Intent(Intent.ACTION_MAIN));
        // The dialog is shown from posted work, so the test waits for it rather than checking at
        // once.
        await("consent dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        for (int i = 0; i < 6; i++) {
            AppTesting.idle(); // past the launch wait (5 s at most)
        }
        // The launch wait has passed, yet the launcher is still open, so it is held by the
        // unanswered dialog alone.
        assertFalse(welcome.get().isFinishing());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting leads to exactly one screen, the guide.
        assertEquals(Collections.singleton(GuideActivity.class.getName()), goesOn(welcome).keySet());
        assertTrue(bbase.gdpr().isUserAgreed());

        // next start: not asked again
        assertEquals(Collections.singleton(GuideActivity.class.getName()), goesOn(launch(new Intent(Intent.ACTION_MAIN))).keySet());
        // The latest dialog is still the first consent dialog, so the second launch showed no new
        // one.
        assertSame(consent, ShadowDialog.getLatestDialog());

        // once the app is activated (a pull without its token does nothing), the push pull's alarm goes off:
        // the push is pulled, unless the first pull had it already, and posted as a notification
        await("activation", () -> !TextUtils.isEmpty(bbase.getAuthToken()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // setPackage limits delivery to this app's own receivers.
        app.sendBroadcast(new Intent("com.daltedex.lamech.noah.action.UPDATE_CONFIG").setPackage(app.getPackageName()));
        // A one-element array lets the lambda store the match, because a lambda cannot assign a
        // local variable. The notification is picked by the title that webViewPush put into the
        // payload.
        Notification[] posted = new Notification[1];
        await("notification", () -> (posted[0] = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "Today's walk".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().orElse(null)) != null);

        // the tap opens the launcher, which goes on and opens the page over it in the web screen
        posted[0].contentIntent.send();
        // A single launch must open both the guide and the web screen.
        Map<String, Intent> opened = goesOn(launch(shadowOf(app).getNextStartedActivity()));
        assertEquals(new HashSet<>(Arrays.asList(GuideActivity.class.getName(), PresentationWebViewActivity.class.getName())),
                opened.keySet());
        // The web screen is built from the recorded Intent, so that Intent's extras carry the page
        // to it.
        Activity web = Robolectric.buildActivity(PresentationWebViewActivity.class,
                opened.get(PresentationWebViewActivity.class.getName())).setup().get();
        String loaded = shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl();
        // The loaded URL is the page with a query string appended after "?".
        assertTrue(loaded, loaded.startsWith(page + "?"));
        // the click's status reaches the server
        await("click recorded", () -> EzalterEndpoints.usageRecords(server).stream().map(r -> r.getAsJsonObject("values"))
                .anyMatch(v -> v.has("push_id") && "p-web".equals(v.get("push_id").getAsString())
                        && "act".equals(v.get("stage").getAsString()) && "click".equals(v.get("status").getAsString())));
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when none
     * exists.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * setup runs create, start and resume. The idle afterwards lets posted launch work run.
     */
    private static ActivityController<WelcomeActivity> launch(Intent intent) {
        ActivityController<WelcomeActivity> launcher = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        AppTesting.idle();
        return launcher;
    }

    /** Waits for the launcher to go on; the screens it opened, by class; then it is destroyed, as the system does. */
    private static Map<String, Intent> goesOn(ActivityController<WelcomeActivity> launcher) {
        // Only a finishing launcher has fired all of its starts, so the map is filled after that
        // point. The map is keyed by class name, so if one screen is started twice, only the last
        // Intent is kept.
        await("the launcher going on", () -> launcher.get().isFinishing());
        Map<String, Intent> opened = new HashMap<>();
        for (Intent next; (next = shadowOf(launcher.get()).getNextStartedActivity()) != null; ) {
            opened.put(next.getComponent().getClassName(), next);
        }
        // Pause, stop and destroy, in the order the lifecycle requires.
        launcher.pause().stop().destroy();
        return opened;
    }

    private static void await(String what, BooleanSupplier condition) {
        // The condition is checked before each idle, so a condition that is already true costs no
        // idle. After 20 s of wall-clock time the assertion fails, naming what was awaited.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            AppTesting.idle();
        }
    }

    /** A lamech push event for this app whose data is a notification with a WEBVIEW action (protobuf, by hand). */
    private static JsonObject webViewPush(String pushId, String packageName, String url) {
        // The nesting is: the notification (field 1 title, field 2 body); the action (field 1
        // type, field 2 URL); the data wrapping the action as field 1; and the message holding the
        // notification as field 1 and the data as field 2.
        ByteArrayOutputStream notification = new ByteArrayOutputStream();
        field(notification, 1, "Today's walk".getBytes(StandardCharsets.UTF_8));
        field(notification, 2, "Read more".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream action = new ByteArrayOutputStream();
        // 1 << 3 is the tag for field 1 with wire type 0 (varint), which is 8. The next byte is
        // that varint's value.
        action.write(1 << 3);   // action_type
        action.write(2);        // WEBVIEW
        field(action, 2, url.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        field(data, 1, action.toByteArray());
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        field(message, 1, notification.toByteArray());
        field(message, 2, data.toByteArray());
        // The validity window runs from one minute ago to one hour ahead, formatted in local time,
        // so the push is valid whenever it is pulled. The package target limits it to this app.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        // The JSON uses single quotes and unquoted keys. JsonParser reads it leniently, so it
        // still parses.
        String json = "{push_id:'" + pushId + "', version:1, type:'recommend_android_push_schema_v1', data:'"
                + Base64.encodeToString(message.toByteArray(), Base64.NO_WRAP) + "',"
                + "trigger:{prom_times:1, validity:{simple:[{from:'" + format.format(new Date(now - 60_000)) + "', to:'"
                + format.format(new Date(now + 3_600_000)) + "'}]}}, target:{package_name:{included:['" + packageName + "']}}}";
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /**
     * The tag is number << 3 | 2, meaning wire type 2 (length-delimited); for field 1 that is 10.
     * The length is written as one byte, so it reads correctly only for values shorter than 128
     * bytes, since a protobuf varint uses the high bit to mean another byte follows.
     */
    private static void field(ByteArrayOutputStream out, int number, byte[] value) {
        out.write(number << 3 | 2);
        out.write(value.length);
        out.write(value, 0, value.length);
    }
}
