/*
 * Exercises the clock-in challenge, the operating campaigns and the video-feed reward under
 * Robolectric, with a user and server-side data seeded on a local HTTP server. The clock-in window
 * reads the phone's local time, so tests move "now" by changing the default time zone, not the
 * clock. atLocalTime picks a GMT offset that makes the current UTC moment read the wanted time.
 * setZone also pushes that zone into ClockInHelper's static hour format. post, clockIn and balance
 * call the server directly to seed and read state apart from the app. nextStarted, waitFor and
 * shownReward idle the looper until the expected screen or dialog appears.
 */
package step.tracker.pedometer.stepcounter.clockin;

import static step.tracker.pedometer.stepcounter.AppTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.daltedex.veeu.BiuSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import standin.CoinEndpoints;
import standin.StandInServer;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.activity.webview.JsToJavaMethod;
import step.tracker.pedometer.stepcounter.activity.webview.StepCommonWebActivity;
import step.tracker.pedometer.stepcounter.alarm.AlarmHelper;
import step.tracker.pedometer.stepcounter.alarm.AlarmReceiver;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserAccountInfo;
import step.tracker.pedometer.stepcounter.feeds.BiuFeedHelper;
import step.tracker.pedometer.stepcounter.feeds.EnterFeedsRewardDialog;
import step.tracker.pedometer.stepcounter.notification.NotificationReceiver;
import step.tracker.pedometer.stepcounter.operatingactivities.OperatingActivitiesManager;
import step.tracker.pedometer.stepcounter.operatingactivities.OperatingActivityDialog;
import step.tracker.pedometer.stepcounter.operatingactivities.bean.OperatingActivityItem;

/** Clock-in, the operating campaigns and the video feeds, on a user and data put on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClockInCampaignFeedsTest {
    /**
     * Used both as the app's saved login token and in the direct server calls, so both sides name
     * the same user.
     */
    private static final String TOKEN = "auth-s7";
    /**
     * The action of the clock-in reminder. Scheduled alarms are told apart by this action on their
     * saved intents.
     */
    private static final String CLOCK_IN_ALARM = "step.tracker.pedometer.stepcounter.clock_in_alarm_action";
    /**
     * Read when JUnit creates the instance for a test, before setUp changes the zone, so
     * restoreZone can put the real zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTesting.pointAtStandIn();
        // 07:00 on the phone's clock: inside the get-up-early window
        atLocalTime(7, 0);
        app = RuntimeEnvironment.getApplication();
        UserAccountInfo account = new UserAccountInfo();
        account.setUserId(14);
        account.setAuthToken(TOKEN);
        LoginUserCache.getInstance().saveAccountInfo(account);
        // a user who has not joined the challenge (the helper's state outlives a test)
        ClockInHelper.Companion.setJoinClockIn(false);
        AppTesting.idle();
    }

    @After
    public void restoreZone() throws Exception {
        // Without this, later tests and classes would read a shifted local clock, both from the
        // default zone and from the helper's format.
        setZone(zone);
    }

    /** Sets the phone's zone so that its clock reads hour:minute now (the clock-in window reads the phone's clock). */
    static void atLocalTime(int hour, int minute) throws Exception {
        // Within the last two seconds of a minute, waits 2.5 seconds so the minute can't roll over
        // between computing the offset and the code reading the clock. Otherwise 04:59 could be
        // read as 05:00.
        if (System.currentTimeMillis() % 60000 > 58000) {
            Thread.sleep(2500);
        }
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The difference in minutes between the wanted local time and the current UTC time. For
        // example, wanting 07:00 at 22:30 UTC gives 420 − 1350 = −930.
        int offset = hour * 60 + minute - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        // Folds the offset into [−720, 720). For example, floorMod(−930 + 720, 1440) = 1230, and
        // 1230 − 720 = 510, which is +08:30; 22:30 UTC plus 8:30 reads 07:00.
        offset = Math.floorMod(offset + 12 * 60, 24 * 60) - 12 * 60;
        // Builds an ID such as "GMT+08:30". The sign is written separately from the absolute hours
        // and minutes, so %02d never formats a negative number.
        setZone(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    static void setZone(TimeZone zone) throws Exception {
        TimeZone.setDefault(zone);
        // the helper's hour format took the zone of its first use
        java.lang.reflect.Field hourFormat = ClockInHelper.class.getDeclaredField("hourFormat");
        hourFormat.setAccessible(true);
        ((SimpleDateFormat) hourFormat.get(null)).setTimeZone(zone);
    }

    /** A POST of a JSON body to the stand-in, as another phone would make it; the answer's JSON. */
    JsonObject post(String path, JsonObject body) throws Exception {
        // Posts the body as UTF-8 JSON and parses the reply. For an error status, getInputStream
        // throws IOException, so a refused request fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The reply must be a JSON object, otherwise getAsJsonObject throws
            // IllegalStateException.
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    JsonObject clockIn(String token, String date, String what) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("auth_token", token);
        body.addProperty("date_name", date);
        // As the tests use it, "new" records a clock-in for the body's date and "get" returns that
        // user's count and clock_in_today.
        return post("/clock_in/" + what, body);
    }

    static void waitFor(java.util.function.BooleanSupplier done) {
        // At most 20 idle rounds, stopping as soon as the condition holds. The condition is
        // checked once more so a timeout fails with a message.
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            AppTesting.idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }


    /** A campaign's page in the app's web screen, its script handed the page name as the page would. */
    Activity openFromWebPage(String pageName) {
        // Loads the campaign page from the server, then calls the page's Java bridge directly with
        // the page name. The screen this starts is collected afterwards with nextStarted.
        Intent web = new Intent(app, StepCommonWebActivity.class);
        web.putExtra(StepCommonWebActivity.EXTRA_URL, server.baseUrl() + "/media/campaign.html");
        Activity page = Robolectric.buildActivity(StepCommonWebActivity.class, web).setup().get();
        ShadowWebView webView = shadowOf((android.webkit.WebView) page.findViewById(R.id.tpweb_webview));
        ((JsToJavaMethod) webView.getJavascriptInterface("StepAndroid")).goToPage(pageName);
        return page;
    }

    ShadowAlarmManager.ScheduledAlarm clockInAlarm() {
        // Returns the first scheduled alarm whose PendingIntent carries the clock-in action, or
        // null when none is scheduled. The null case is how a cancelled reminder is detected.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (CLOCK_IN_ALARM.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }

    /** The next screen started from the app or from, of one of the given classes. */
    Intent nextStarted(Activity from, Class<?>... screens) {
        // Up to ten rounds, each draining intents started by from (when given) and by the
        // application, then idling. The first intent whose component matches a class in screens is
        // returned. Intents that don't match are consumed and lost. The error names only the first
        // class.
        for (int i = 0; i < 10; i++) {
            for (Intent next; (next = from != null ? shadowOf(from).getNextStartedActivity() : null) != null
                    || (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                for (Class<?> screen : screens) {
                    if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                        return next;
                    }
                }
            }
            AppTesting.idle();
        }
        throw new AssertionError("no " + screens[0].getSimpleName() + " started");
    }

    /** Clock-in from a campaign's page: the evening before, the challenge accepted; in the morning's window, the clock-in counted; the fifth day's share. */
    @Test
    public void acceptedTheEveningBeforeClockedInWithinTheWindowAndTheFifthDayShared() throws Exception {
        String today = STDbUtils.getTodayDate();
        // Another user clocks in today. This user's four earlier clock-ins use distinct date
        // names, so the button's clock-in will be the fifth.
        clockIn("early-bird", today, "new");
        for (int day = 1; day <= 4; day++) {
            clockIn(TOKEN, "day-" + day, "new");
        }
        // 17:00 lies outside the window, so the screen offers to accept the challenge, not to
        // clock in.
        atLocalTime(17, 0);
        Activity evening = Robolectric.buildActivity(ClockInDetailActivity.class,
                nextStarted(openFromWebPage("step/get-up_early_challenge"), ClockInDetailActivity.class)).setup().get();
        // The blank layout is hidden once the detail data has arrived, so the text checks after
        // this read loaded values.
        waitFor(() -> evening.findViewById(R.id.blank_layout).getVisibility() == android.view.View.GONE);
        assertEquals(app.getString(R.string.accept_challenge), text(evening, R.id.clock_in_btn));
        evening.findViewById(R.id.clock_in_btn).performClick();
        AppTesting.idle();
        assertTrue(ClockInHelper.Companion.isJoinClockIn());
        assertEquals(app.getString(R.string.get_up_early_tomorrow), text(evening, R.id.clock_in_btn));
        // Looks for app requests that carried the user's token in their cookie header. The direct
        // clockIn calls above put the token in the body, so they don't trip this check.
        for (StandInServer.Request r : server.requests) {
            assertFalse("no clock-in outside the window", r.path.endsWith("/clock_in/new") && r.headers.getOrDefault("cookie", "").contains(TOKEN));
        }

        atLocalTime(7, 0);
        Activity detail = Robolectric.buildActivity(ClockInDetailActivity.class,
                nextStarted(openFromWebPage("step/get-up_early_challenge"), ClockInDetailActivity.class)).setup().get();
        waitFor(() -> detail.findViewById(R.id.blank_layout).getVisibility() == android.view.View.GONE);
        // The detail screen counts two people for today.
        assertEquals(app.getString(R.string.people_joined_count, 2), text(detail, R.id.clock_in_user_count));
        assertEquals(app.getString(R.string.i_am_awake), text(detail, R.id.clock_in_btn));

        detail.findViewById(R.id.clock_in_btn).performClick();
        AppTesting.idle();
        // Read back from the server, not the screen: a count of 5 is the four seeded clock-ins
        // plus the button's, and clock_in_today is "1".
        JsonObject status = clockIn(TOKEN, today, "get");
        assertEquals(5, status.get("count").getAsInt());
        assertEquals("1", status.get("clock_in_today").getAsString());
        assertEquals(app.getString(R.string.start_the_amazing_day), text(detail, R.id.clock_in_btn));
        // the 08:30 reminder is set for the next morning (the current seconds plus up to ten minutes' spread)
        ShadowAlarmManager.ScheduledAlarm alarm = clockInAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(at.get(Calendar.MINUTE) >= 30 && at.get(Calendar.MINUTE) <= 40);

        // the fifth day: the completion screen and its share
        Intent complete = nextStarted(detail, ClockInCompleteActivity.class);
        Activity done = Robolectric.buildActivity(ClockInCompleteActivity.class, complete).setup().get();
        AppTesting.idle();
        assertEquals(app.getString(R.string.get_up_early_5_day, 5), text(done, R.id.clock_in_day_count));
        assertEquals("1x", text(done, R.id.achievement_count));
        done.findViewById(R.id.shareOthers).performClick();
        AppTesting.idle();
        Intent share = shadowOf(done).getNextStartedActivity();
        assertNotNull("the share was started", share);
    }

    /** The 08:30 alarm of a user who has left the challenge posts nothing and stops. */
    @Test
    public void theMorningAlarmStopsOnceTheUserLeft() {
        // Schedules the reminder while joined, leaves the challenge, then fires the receiver
        // directly with the alarm's action. No notification may be posted, and the reminder must
        // be gone.
        ClockInHelper.Companion.setJoinClockIn(true);
        AlarmHelper.setClockInAlarm(app);
        assertNotNull(clockInAlarm());
        ClockInHelper.Companion.setJoinClockIn(false);
        new AlarmReceiver().onReceive(app, new Intent(CLOCK_IN_ALARM));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(null, clockInAlarm());
    }

    /** The window runs from 05:00 to 09:00 on the phone's clock. */
    @Test
    public void theClockInWindowRunsFromFiveToNine() throws Exception {
        // Boundary times: 04:59 is before the window, 05:00 through 09:00 are inside (the 09:00
        // minute counts), and 09:01 and 17:00 are after.
        int[][] times = {{4, 59}, {5, 0}, {8, 59}, {9, 0}, {9, 1}, {17, 0}};
        boolean[] inside = {false, true, true, true, false, false};
        for (int i = 0; i < times.length; i++) {
            atLocalTime(times[i][0], times[i][1]);
            // The message reads like "9:0", because minutes are not padded.
            assertEquals(times[i][0] + ":" + times[i][1], inside[i], ClockInHelper.Companion.isInClockInTimeWindow());
        }
    }

    /** The campaign config from the server shows its dialog on Main; its image opens the campaign's page in the web screen; the walk-coins notification opens its campaign's page too. */
    @Test
    public void aCampaignFromTheConfigShowsItsDialogAndOpensItsPage() throws Exception {
        // walk_week is set to show once a day and thanksgiving to the NONE show type. The dialog's
        // image must lead to walk_week.html, and the notification to thanksgiving's
        // walk_coins.html.
        CoinEndpoints.putCampaign(server, campaign("walk_week", OperatingActivityItem.ONCE_A_DAY, "/media/walk_week.html"));
        CoinEndpoints.putCampaign(server, campaign("thanksgiving", OperatingActivityItem.NONE, "/media/walk_coins.html"));
        AppTesting.runStepService();
        // Paused after the service starts, so the main screen's frames advance only as the tests
        // idle.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        OperatingActivityDialog dialog = null;
        // Polls up to ten idle rounds for a showing campaign dialog, since the config arrives from
        // the server after Main is set up.
        for (int i = 0; i < 10 && dialog == null; i++) {
            AppTesting.idle();
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof OperatingActivityDialog && d.isShowing()) {
                    dialog = (OperatingActivityDialog) d;
                }
            }
        }
        assertNotNull("the campaign's dialog", dialog);
        dialog.findViewById(R.id.image).performClick();
        // The click dismisses the dialog before the page is opened.
        assertFalse(dialog.isShowing());
        Intent page = nextStarted(main, StepCommonWebActivity.class);
        Activity web = Robolectric.buildActivity(StepCommonWebActivity.class, page).setup().get();
        String loaded = shadowOf((android.webkit.WebView) web.findViewById(R.id.tpweb_webview)).getLastLoadedUrl();
        // Only the prefix is checked, so anything appended after the page's path still passes.
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/media/walk_week.html"));

        Intent walkCoins = new Intent("daltedex.steps.sport.notification.achievement");
        walkCoins.putExtra("achievement_type", 3);
        // The receiver starts Main through the application context, so the intent is looked up
        // with a null activity. It is then handed to the live controller as onNewIntent would
        // receive it.
        new NotificationReceiver().onReceive(app, walkCoins);
        controller.newIntent(nextStarted(null, MainActivity.class));
        Intent coinsPage = nextStarted(main, StepCommonWebActivity.class);
        // Main then opens the web screen with thanksgiving's redirect URL as its extra.
        assertEquals(server.baseUrl() + "/media/walk_coins.html", coinsPage.getStringExtra(StepCommonWebActivity.EXTRA_URL));
    }

    /** A campaign shows only within its dates, for its app versions and its user groups; a once-a-day one once a day. */
    @Test
    public void aCampaignShowsOnlyWhenAvailableAndOnceADay() throws Exception {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        android.widget.LinearLayout bar = new android.widget.LinearLayout(host);
        java.util.List<OperatingActivityItem> items = new java.util.ArrayList<>();
        for (JsonObject c : new JsonObject[]{campaign("daily", OperatingActivityItem.ONCE_A_DAY, "/media/daily.html"),
                campaign("ended", OperatingActivityItem.ONCE_A_DAY, "/media/ended.html"),
                campaign("next_version", OperatingActivityItem.ONCE_A_DAY, "/media/next.html"),
                campaign("group_only", OperatingActivityItem.ONCE_A_DAY, "/media/group.html")}) {
            // Parsed with Gson from the same JSON shape the server config uses, then narrowed
            // field by field below.
            items.add(new com.google.gson.Gson().fromJson(c, OperatingActivityItem.class));
        }
        // ended finishes before both dates used below. The assertions expect neither ended nor
        // next_version (minimum version 130) to show on either day.
        items.get(1).end_time = 20261130;
        items.get(2).min_version = 130;
        // This campaign shows only after the user's groups are set to contain "walkers".
        items.get(3).groups = "testers&walkers";
        int shown = ShadowDialog.getShownDialogs().size();
        // Dates are passed as yyyyMMdd integers. The first call shows exactly one dialog, daily's.
        OperatingActivitiesManager.Companion.showOperatingActivities(host, bar, items, 20261214);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        OperatingActivitiesManager.Companion.showOperatingActivities(host, bar, items, 20261214);
        // Same day again: the once-a-day campaign doesn't repeat, so no new dialog appears.
        assertEquals("once that day", shown + 1, ShadowDialog.getShownDialogs().size());
        OperatingActivitiesManager.Companion.setUserGroups(java.util.Collections.singletonList("walkers"));
        OperatingActivitiesManager.Companion.showOperatingActivities(host, bar, items, 20261215);
        // Next day: daily shows again and group_only now matches, so two more appear (shown + 3).
        assertEquals("the next day, and the group's", shown + 3, ShadowDialog.getShownDialogs().size());
        // The groups are manager state that outlives the test, so they are cleared here.
        OperatingActivitiesManager.Companion.setUserGroups(java.util.Collections.emptyList());
    }

    JsonObject campaign(String id, int showType, String page) {
        // The defaults make a campaign available from 2000 to 2099 and for versions 1 to 999, so
        // it shows unless a test narrows a field. The image and redirect URLs point at the server.
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("dialog_show_type", showType);
        c.addProperty("start_time", 20000101);
        c.addProperty("end_time", 20991231);
        c.addProperty("min_version", 1);
        c.addProperty("max_version", 999);
        c.addProperty("dialog_img_url", server.baseUrl() + "/media/" + id + ".png");
        c.addProperty("redirect_url", server.baseUrl() + page);
        return c;
    }

    /** Video feeds: the list loads from the feeds server; entering pays the first-enter reward once and shows it. */
    @Test
    public void theFeedLoadsAndEnteringPaysItsRewardOnce() throws Exception {
        // A first-enter task worth 20 points, payable once.
        CoinEndpoints.putTask(server, task("first_enter_01", 1, 20));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The feed library's theme is applied before the fragment inflates its views.
        host.setTheme(BiuSdk.getAppThemeId());
        Fragment feeds = BiuFeedHelper.createFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feeds).commitNow();
        // as the tab pager shows it
        feeds.setUserVisibleHint(true);
        // The title comes from the feeds server, so its presence shows the list loaded.
        waitFor(() -> texts(feeds.getView()).contains("Morning run by the river"));
        // A one-element array lets the lambda store the dialog it finds.
        EnterFeedsRewardDialog[] reward = new EnterFeedsRewardDialog[1];
        waitFor(() -> (reward[0] = shownReward()) != null);
        assertEquals("20", ((TextView) reward[0].findViewById(R.id.point)).getText().toString());
        // The server's balance, not the dialog's, shows the 20 points were paid.
        assertEquals(20, balance());
        reward[0].findViewById(R.id.ok).performClick();
        assertFalse(reward[0].isShowing());

        // signed out and in again (the flag is cleared): the server has it paid, no second reward
        BiuFeedHelper.setEnterRewardReceived(false);
        feeds.setUserVisibleHint(false);
        // Hiding and showing again makes the fragment repeat its enter check.
        feeds.setUserVisibleHint(true);
        // The flag is set again from the server's answer. No new dialog appears and the balance
        // stays at 20.
        waitFor(BiuFeedHelper::isEnterRewardReceived);
        assertEquals(null, shownReward());
        assertEquals(20, balance());
    }

    EnterFeedsRewardDialog shownReward() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof EnterFeedsRewardDialog && d.isShowing()) {
                return (EnterFeedsRewardDialog) d;
            }
        }
        return null;
    }

    static JsonObject task(String name, int limit, int points) {
        // A daily task with recurrence "once", a count limit, and a single reward amount in
        // reward_points.
        JsonObject t = new JsonObject();
        t.addProperty("task_name", name);
        t.addProperty("task_type", "daily");
        t.addProperty("recurrence", "once");
        t.addProperty("upper_limit_count", limit);
        com.google.gson.JsonArray p = new com.google.gson.JsonArray();
        p.add(points);
        t.add("reward_points", p);
        return t;
    }

    int balance() throws Exception {
        // Reads current_point for TOKEN, passed as the access_token query parameter.
        URL url = new URL(server.baseUrl() + CoinEndpoints.PREFIX + "/v1.0/incentive/point?access_token=" + TOKEN);
        try (InputStream in = url.openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("current_point").getAsInt();
        }
    }

    static java.util.List<String> texts(android.view.View v) {
        // Depth-first, in child order. Views that are neither TextView nor ViewGroup add nothing,
        // and TextView subclasses such as buttons are included.
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
