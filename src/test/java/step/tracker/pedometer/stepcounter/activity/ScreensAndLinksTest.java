package step.tracker.pedometer.stepcounter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.webkit.WebView;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;
import com.android.utils.hades.sdk.Hades;
import com.eldedor.android.mediation.impl.Mediation;
import step.tracker.pedometer.stepcounter.StepDeepLinkProxyActivityActivity;
import step.tracker.pedometer.stepcounter.fragment.ExitProgressFragment;
import step.tracker.pedometer.stepcounter.guide.battery.BatteryGuideDialog;
import step.tracker.pedometer.stepcounter.guide.battery.PagerIndicator;
import step.tracker.pedometer.stepcounter.referrer.UserRefererHelper;
import step.tracker.pedometer.stepcounter.referrer.UserReferrer;
import step.tracker.pedometer.stepcounter.reform.debug.ui.SingleFragmentActivity;
import step.tracker.pedometer.stepcounter.utils.RemoteConfigHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import com.daltedex.business.func.permissionguide.PermissionHelper;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;

import standin.EzalterEndpoints;
import standin.StandInServer;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.activity.webview.BaseWebActivity;
import step.tracker.pedometer.stepcounter.activity.webview.JsToJavaMethod;
import step.tracker.pedometer.stepcounter.activity.webview.StepCommonWebActivity;
import step.tracker.pedometer.stepcounter.alarm.AlarmHelper;
import step.tracker.pedometer.stepcounter.alarm.AlarmReceiver;
import step.tracker.pedometer.stepcounter.bbase.js.BBaseJsInterface;
import step.tracker.pedometer.stepcounter.clockin.ClockInDetailActivity;
import step.tracker.pedometer.stepcounter.clockin.ClockInHelper;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserAccountInfo;
import step.tracker.pedometer.stepcounter.notification.NotificationReceiver;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameRookieDao;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieItem;
import step.tracker.pedometer.stepcounter.service.step.StepService;
import step.tracker.pedometer.stepcounter.utils.AppUtils;

/**
 * Reminders and their notifications, in-app web pages and their bridge, deep links, the battery and
 * permission guides, the exit screen and the debug screen, each from where the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensAndLinksTest {
    private static final String PKG = "step.tracker.pedometer.stepcounter.";

    private Application app;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startApp() {
        ShadowChoreographer.setPaused(true);
        StandInServer server = AppTesting.pointAtStandIn();
        // the experiment server switches the SDK share off, before the app's first start fetches its params
        EzalterEndpoints.defaultParams(server).put("share_sdk", "false");
        app = RuntimeEnvironment.getApplication();
        // ARouter and the privacy helper keep the application they were first given for the JVM: screens they open start from this one
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        ReflectionHelpers.setField(PrivacyPolicyHelper.getInstance(app), "context", app);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The screen named (by class or action) among those the app asked for since the last look. */
    private Intent started(String name) {
        StringBuilder seen = new StringBuilder();
        Intent found = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            seen.append(screen(next)).append(' ');
            if (found == null && screen(next).contains(name)) {
                found = next;
            }
        }
        assertNotNull(name + " is started; seen: " + seen, found);
        return found;
    }

    private static String screen(Intent intent) {
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Plays the system: the notification's tap intent reaches the app's receiver. */
    private Intent tap(Notification notification, String name) {
        shadowOf(app).clearNextStartedActivities();
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), tapped.getComponent().getClassName());
        new NotificationReceiver().onReceive(app, tapped);
        AppTesting.idle();
        return started(name);
    }

    @Test
    public void remindersPostTheirNotificationsAndEachTapOpensItsScreen() {
        // at 14:xx, away from the minutes the alarms fall on (in its own minute an alarm may be dropped as past)
        AppTesting.useLocalHour(14);
        // a user in the clock-in, with the weekly report on (each start turns it off), signed in, installed
        // four days ago, who finished yesterday's step game
        ClockInHelper.Companion.setJoinClockIn(true);
        STSettings.getInstance().saveBoolean("notifications_weekly_report", true);
        UserAccountInfo account = new UserAccountInfo();
        account.setUserId(41);
        account.setAuthToken("s4-token");
        LoginUserCache.getInstance().saveAccountInfo(account);
        SharePreUtils.getInstance().putLong(AppUtils.AFTER_INSTALL_APP_THREE_DAY_KEY, System.currentTimeMillis() - 4 * 86400000L);
        StepGameRookieItem game = new StepGameRookieItem();
        game.setGameDate(Integer.parseInt(STDbUtils.getYesterdayDate()));
        game.setHasEnrolled(true);
        game.setHasFinished(true);
        StepGameRookieDao.INSTANCE.saveItem(game);

        ReflectionHelpers.setStaticField(StepService.class, "mHasInitAlarm", false);
        AppTesting.runStepService();
        Map<String, ShadowAlarmManager.ScheduledAlarm> alarms = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            alarms.put(shadowOf(alarm.operation).getSavedIntent().getAction().replace(PKG, ""), alarm);
        }

        // daily sign-in at 10:00 → the task center's sign-in reminder → the task center
        Notification sign = fire(alarms, "daily_sign_alarm_action", 20020);
        assertEquals(app.getString(R.string.notify_task_center_sign_title), String.valueOf(sign.tickerText));
        tap(sign, "taskcenter");

        // clock-in at 08:30 → the clock-in reminder → the main screen
        Notification clockIn = fire(alarms, "clock_in_alarm_action", 20006);
        assertEquals(app.getString(R.string.clock_in_notification_title), String.valueOf(clockIn.tickerText));
        tap(clockIn, MainActivity.class.getName());

        // the weekly report on Monday 08:30 → keep going → the main screen
        Notification weekly = fire(alarms, "weekly_alarm_action", 20008);
        assertEquals(app.getString(R.string.weekly_keep_going), String.valueOf(weekly.tickerText));
        tap(weekly, MainActivity.class.getName());

        // the step game at 08:00: yesterday's game is over → its end reminder → the ranking tab
        Notification end = fire(alarms, "step_game_begin_alarm_action", 20020);
        assertEquals(app.getString(R.string.notify_step_game_end_title), String.valueOf(end.tickerText));
        assertEquals("ranking", tap(end, MainActivity.class.getName()).getStringExtra("type"));
    }

    @Test
    public void faqFromMeOpensTheWebPageWhoseBridgeAnswersAndRoutesItsLinks() throws Exception {
        UserAccountInfo account = new UserAccountInfo();
        account.setUserId(42);
        account.setAuthToken("s4-web-token");
        LoginUserCache.getInstance().saveAccountInfo(account);
        MainActivity main = openMe();
        AppTesting.click(main, R.id.setting_question_answer);
        Activity page = CoreScreensTest.bringUp(StepCommonWebActivity.class, CoreScreensTest.started(main));
        WebView web = page.findViewById(R.id.tpweb_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppUtils.getServerUrl() + "/default/market/steptracker/default/StepFAQ.html"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.base_toolbar).getVisibility());

        // the page's bridges: the app's own and the SDK's
        JsToJavaMethod step = (JsToJavaMethod) shadowOf(web).getJavascriptInterface("StepAndroid");
        BBaseJsInterface sdk = (BBaseJsInterface) shadowOf(web).getJavascriptInterface("BBaseJsInterface");
        assertTrue(step.isLogin());
        assertEquals("s4-web-token", step.getToken());
        JSONObject device = new JSONObject(sdk.getDeviceInfo());
        assertEquals(Build.MODEL, device.getString("MODEL"));
        assertEquals(Build.VERSION.SDK_INT, device.getJSONObject("VERSION").getInt("SDK_INT"));
        assertEquals(app.getString(R.string.app_name), sdk.getAppName());
        assertEquals(app.getString(R.string.app_name), sdk.getNativeString("app_name"));
        assertEquals("android", sdk.getPlatform());
        assertFalse("the device's activation token", sdk.getDalteDexToken().isEmpty());
        sdk.setKey("s4_page_key", "kept");
        assertEquals("kept", sdk.getKey("s4_page_key"));

        // the page's links, through Router
        shadowOf(app).clearNextStartedActivities();
        step.goToPage("step/task_center");
        started("taskcenter");
        step.goToPage("step/get-up_early_challenge");
        started(ClockInDetailActivity.class.getName());
        step.goToPage("step/daily_step_competition");
        assertEquals("ranking", started(MainActivity.class.getName()).getStringExtra("type"));
        step.goToPage("step/feeds");
        assertEquals("feeds", started(MainActivity.class.getName()).getStringExtra("type"));
        step.goToPage("/default/market/steptracker/default/other.html");
        Intent other = started(StepCommonWebActivity.class.getName());
        assertTrue(other.getStringExtra(StepCommonWebActivity.EXTRA_URL).endsWith("/default/market/steptracker/default/other.html"));
        step.closePage();
        assertTrue(page.isFinishing());
    }

    /** The web test screen loads its address box's page, not on the app's server, without the bridge. */
    @Test
    public void webTestScreenGivesNoBridgeToAPageOffTheServer() {
        WebView web = Robolectric.buildActivity(BaseWebActivity.class).setup().get().findViewById(R.id.web_view);
        assertEquals("", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("StepAndroid"));
    }

    /** Me → Privacy policy: the system opens the policy of the user's region (a US user here). */
    @Test
    public void privacyPolicyFromMeOpensTheRegionsPolicy() {
        MainActivity main = openMe();
        shadowOf(app).clearNextStartedActivities();
        AppTesting.click(main, R.id.setting_privacy_policy);
        Intent view = started(Intent.ACTION_VIEW);
        assertEquals(app.getString(R.string.privacy_policy_us), view.getDataString());
        assertEquals("https", view.getData().getScheme());
    }

    /** A default param on the experiment server reaches the app: with share_sdk=false, Me → Share sends its link at once. */
    @Test
    public void shareSwitchedOffOnTheExperimentServerSendsTheLinkAtOnce() {
        MainActivity main = openMe();
        for (long end = System.currentTimeMillis() + 10000; bbase.ezalter().getBoolean("share_sdk", true)
                && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        shadowOf(app).clearNextStartedActivities();
        AppTesting.click(main, R.id.setting_share);
        for (int i = 0; i < 20 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            AppTesting.idle();
        }
        String text = started(Intent.ACTION_CHOOSER).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        String content = app.getString(R.string.share_app_content);
        assertTrue(text, text.startsWith(content) && text.substring(content.length()).contains("://"));
    }

    private MainActivity openMe() {
        AppTesting.runStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        AppTesting.click(main, R.id.tab_me);
        return main;
    }

    @Test
    public void deepLinksOpenTheScreensTheyName() {
        String[][] tabs = {{"me", "me"}, {"ranking", "ranking"}, {"trends", null},
                {"achievement", null}, {"main", null}, {"unknown", null}};
        for (String[] tab : tabs) {
            Intent opened = link(new Intent().putExtra("type", tab[0]), MainActivity.class.getName());
            assertEquals(tab[0], tab[1], opened.getStringExtra("type"));
        }
        link(new Intent().putExtra("type", "clock_in"), ClockInDetailActivity.class.getName());
        // the feeds, with no tab of their own: Main with type=feeds, which it opens on Home
        Intent feedsTab = link(new Intent().putExtra("type", "feeds_list"), MainActivity.class.getName());
        assertEquals("feeds", feedsTab.getStringExtra("type"));
        AppTesting.runStepService();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, feedsTab).setup().get();
        AppTesting.idle();
        assertEquals(0, (int) ReflectionHelpers.getField(home, "currentTab"));

        // a video link hands the video to the feeds SDK (whose player screens this tree does not hold) and closes
        Activity feeds = Robolectric.buildActivity(StepDeepLinkProxyActivityActivity.class,
                new Intent(app, StepDeepLinkProxyActivityActivity.class).putExtra("type", "feeds").putExtra("video_id", "d_1")).setup().get();
        assertTrue(feeds.isFinishing());

        // the "me" link lands on the Me tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link(new Intent().putExtra("type", "me"), MainActivity.class.getName())).setup().get();
        AppTesting.idle();
        assertEquals(3, (int) ReflectionHelpers.getField(main, "currentTab"));
    }

    private Intent link(Intent intent, String name) {
        shadowOf(app).clearNextStartedActivities();
        Activity proxy = Robolectric.buildActivity(StepDeepLinkProxyActivityActivity.class,
                intent.setClass(app, StepDeepLinkProxyActivityActivity.class)).setup().get();
        for (int i = 0; i < 20 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            AppTesting.idle();
        }
        assertTrue(intent.getStringExtra("type"), proxy.isFinishing());
        return started(name);
    }

    @Test
    public void theReferrerTheMediationReportsIsKeptAndRemoteConfigAnswersItsDefaults() {
        Mediation mediation = (Mediation) Hades.mediation;
        mediation.updateReferrer(UserReferrer.FACEBOOK_ADS.referrerName());
        assertEquals("Facebook_Ads", STSettings.getInstance().getString(UserRefererHelper.USER_REFERRER_KEY, ""));
        assertFalse(UserRefererHelper.isOrganic());
        mediation.updateReferrer("organic");
        assertTrue(UserRefererHelper.isOrganic());

        // fetched at start; until the service has values, Facebook login is off and the status bar updates at once
        assertFalse(RemoteConfigHelper.INSTANCE.isFbLoginEnabled());
        assertEquals(0L, RemoteConfigHelper.INSTANCE.getStepUpdateFrequency());
    }

    @Test
    public void batteryGuideFromMePagesAndOpensTheBatterySettings() {
        MainActivity main = openMe();
        shadowOf(app).clearNextStartedActivities();
        AppTesting.click(main, R.id.setting_battery);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof BatteryGuideDialog);
        assertTrue(guide.isShowing());
        ViewPager pager = guide.findViewById(R.id.viewPager_battery_guide);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(2, ((PagerIndicator) guide.findViewById(R.id.indicator_battery_guide)).getSelectIndex());
        guide.findViewById(R.id.btn_battery_guide).performClick();
        started(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        guide.findViewById(R.id.iv_close_battery_guide).performClick();
        assertFalse(guide.isShowing());

        // the permission guide on a phone whose maker's manager keeps apps running: it lists the manager's screens
        ShadowBuild.setManufacturer("HUAWEI");
        ReflectionHelpers.setStaticField(PermissionHelper.class, "permissionManager", null);
        ComponentName protect = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(protect);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(protect, launcher);
        try {
            AppTesting.click(main, R.id.setting_permission_guide);
            Dialog permissions = ShadowDialog.getLatestDialog();
            assertTrue(permissions.isShowing());
            assertEquals(View.VISIBLE, permissions.findViewById(R.id.dialog_pm_auto_start_container).getVisibility());
            assertEquals(View.VISIBLE, permissions.findViewById(R.id.dialog_pm_protect_container).getVisibility());
            assertEquals(View.GONE, permissions.findViewById(R.id.dialog_pm_app_usage_container).getVisibility());
            permissions.findViewById(R.id.dialog_pm_protect_container).performClick();
            started(protect.getClassName());
        } finally {
            ReflectionHelpers.setStaticField(PermissionHelper.class, "permissionManager", null);
        }

        // the battery optimization screen: update opens the same settings, and it is not offered again
        Activity battery = Robolectric.buildActivity(BatteryOptimizationActivity.class).setup().get();
        battery.findViewById(R.id.btn_update).performClick();
        started(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        assertTrue(battery.isFinishing());
        assertFalse(SharePreUtils.getInstance().getBoolean("KEY_SHOULD_SHOW_BATTERY_OPTIMIZATION", true));
    }

    @Test
    public void debugScreenWritesTestStepsAndOpensScreensAndTheExitScreenClosesItself() {
        assertEquals(TestActivity.class.getName(), app.getPackageManager()
                .resolveActivity(new Intent(TestActivity.ACTION_STEPS_TEST), 0).activityInfo.name);
        assertTrue("without its action it closes", Robolectric.buildActivity(TestActivity.class).setup().get().isFinishing());
        TestActivity debug = Robolectric.buildActivity(TestActivity.class,
                new Intent(TestActivity.ACTION_STEPS_TEST).setClass(app, TestActivity.class)).setup().get();
        assertFalse(debug.isFinishing());

        ((EditText) debug.findViewById(R.id.test_step_et)).setText("12345");
        clickText(debug, "Update step");
        assertEquals(12345, STDbUtils.queryStepDataByDay(STDbUtils.getTodayDate()).get(0).getStep());

        shadowOf(app).clearNextStartedActivities();
        ((EditText) debug.findViewById(R.id.test_webview_et)).setText("https://example.org/s4.html");
        clickText(debug, "Go web view");
        Intent web = started(StepCommonWebActivity.class.getName());
        assertEquals("https://example.org/s4.html", web.getStringExtra(StepCommonWebActivity.EXTRA_URL));

        debug.findViewById(R.id.btn_single_page).performClick();
        Intent single = started(SingleFragmentActivity.class.getName());
        AppCompatActivity host = (AppCompatActivity) Robolectric.buildActivity(SingleFragmentActivity.class, single).setup().get();
        assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof ExitProgressFragment);

        Activity exit = Robolectric.buildActivity(ExitAppActivity.class).setup().get();
        assertFalse(exit.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue("the exit screen closes after a second", exit.isFinishing());
    }

    private static void clickText(Activity activity, String text) {
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.info).getParent());
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                child.performClick();
                AppTesting.idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Daily alarms fall on their hour next, the weekly one on Monday; setting one again replaces it, past times are dropped. */
    @Test
    public void alarmsFallOnTheirHourAndReplaceEachOther() {
        AppTesting.useLocalHour(14);
        ClockInHelper.Companion.setJoinClockIn(true);
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        AlarmHelper.setDailySignAlarm(app);
        AlarmHelper.setClockInAlarm(app);
        AlarmHelper.setWeeklyAlarm(app);
        AlarmHelper.setStepGameBeginAlarm(app);
        AlarmHelper.setDailySignAlarm(app);
        AlarmHelper.scheduleAlarm(app, PKG + "daily_sign_alarm_action", now - 1000, 10010);
        Map<String, Long> at = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            assertNull("one alarm each", at.put(shadowOf(alarm.operation).getSavedIntent().getAction().replace(PKG, ""), alarm.triggerAtTime));
        }
        assertEquals(4, at.size());
        assertAt(at.get("daily_sign_alarm_action"), now, 1, 10, 0, 0);
        assertAt(at.get("clock_in_alarm_action"), now, 1, 8, 30, 600);
        assertAt(at.get("step_game_begin_alarm_action"), now, 1, 8, 0, 0);
        assertAt(at.get("weekly_alarm_action"), now, 14, 8, 30, 600);
        Calendar weekly = Calendar.getInstance();
        weekly.setTimeInMillis(at.get("weekly_alarm_action"));
        assertEquals(Calendar.MONDAY, weekly.get(Calendar.DAY_OF_WEEK));

        AlarmHelper.cancelDailySignAlarm(app);
        ClockInHelper.Companion.setJoinClockIn(false);
        AlarmHelper.setClockInAlarm(app);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            assertFalse(action, action.endsWith("daily_sign_alarm_action") || action.endsWith("clock_in_alarm_action"));
        }
    }

    /** Within the next days, at hour:minute (seconds kept from now) plus at most the spread in seconds. */
    private static void assertAt(long time, long now, int days, int hour, int minute, int spreadSeconds) {
        assertTrue(time > now && time < now + days * 86400000L + spreadSeconds * 1000L);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(time);
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        assertTrue(String.valueOf(time), time >= start.getTimeInMillis() && time < start.getTimeInMillis() + 60000L + spreadSeconds * 1000L);
    }

    private Notification fire(Map<String, ShadowAlarmManager.ScheduledAlarm> alarms, String action, int notificationId) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(action);
        assertNotNull(action + " is set when the step service starts", alarm);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        AppTesting.idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(notificationId);
        assertNotNull(action + " posts its notification", posted);
        return posted;
    }
}
