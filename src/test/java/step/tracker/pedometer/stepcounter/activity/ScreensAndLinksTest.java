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
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.activity.webview.JsToJavaMethod;
import step.tracker.pedometer.stepcounter.activity.webview.StepCommonWebActivity;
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

    @Before
    public void startApp() {
        ShadowChoreographer.setPaused(true);
        AppTesting.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
    }

    /** The screen the app asked for last, after draining what came before. */
    private Intent lastStarted() {
        Intent last = null;
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            last = next;
        }
        assertNotNull("a screen is started", last);
        return last;
    }

    private static String screen(Intent intent) {
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /** Plays the system: the notification's tap intent reaches the app's receiver. */
    private Intent tap(Notification notification) {
        shadowOf(app).clearNextStartedActivities();
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationReceiver.class.getName(), tapped.getComponent().getClassName());
        new NotificationReceiver().onReceive(app, tapped);
        AppTesting.idle();
        return lastStarted();
    }

    @Test
    public void remindersPostTheirNotificationsAndEachTapOpensItsScreen() {
        // a user in the clock-in, with the weekly report on (each start turns it off), signed in, installed
        // four days ago, who finished yesterday's step game
        ClockInHelper.Companion.setJoinClockIn(true);
        STSettings.getInstance().saveBoolean("notifications_weekly_report", true);
        UserAccountInfo account = new UserAccountInfo();
        account.setUserId(41);
        account.setAuthToken("s4-token");
        LoginUserCache.getInstance().saveAccountInfo(account);
        SharePreUtils.getInstance().putLong4(AppUtils.AFTER_INSTALL_APP_THREE_DAY_KEY, System.currentTimeMillis() - 4 * 86400000L);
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
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // daily sign-in at 10:00 → the task center's sign-in reminder → the task center
        Notification sign = fire(alarms, "daily_sign_alarm_action", 20020);
        assertEquals(app.getString(R.string.notify_task_center_sign_title), String.valueOf(sign.tickerText));
        Intent taskCenter = tap(sign);
        assertTrue(screen(taskCenter), screen(taskCenter).contains("taskcenter"));

        // clock-in at 08:30 → the clock-in reminder → the main screen
        Notification clockIn = fire(alarms, "clock_in_alarm_action", 20006);
        assertEquals(app.getString(R.string.clock_in_notification_title), String.valueOf(clockIn.tickerText));
        assertEquals(MainActivity.class.getName(), screen(tap(clockIn)));

        // the weekly report on Monday 08:30 → keep going → the main screen
        Notification weekly = fire(alarms, "weekly_alarm_action", 20008);
        assertEquals(app.getString(R.string.weekly_keep_going), String.valueOf(weekly.tickerText));
        assertEquals(MainActivity.class.getName(), screen(tap(weekly)));

        // the step game at 08:00: yesterday's game is over → its end reminder → the ranking tab
        Notification end = fire(alarms, "step_game_begin_alarm_action", 20020);
        assertEquals(app.getString(R.string.notify_step_game_end_title), String.valueOf(end.tickerText));
        Intent ranking = tap(end);
        assertEquals(MainActivity.class.getName(), screen(ranking));
        assertEquals("ranking", ranking.getStringExtra("type"));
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
