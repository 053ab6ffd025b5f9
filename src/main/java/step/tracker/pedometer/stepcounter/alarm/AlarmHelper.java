/*
 * Schedules and cancels the app's reminder alarms, each one a broadcast to AlarmReceiver
 * identified by its own action string and request code. scheduleAlarm sets an exact RTC wakeup
 * alarm where supported and ignores times already past. cancelAlarm rebuilds the same
 * PendingIntent so AlarmManager can match it. The set methods pick the next local occurrence of a
 * fixed time, add an optional random delay, record the alarm through HiUsageHelper, and depend on
 * feature or A/B checks. Each alarm fires once, and AlarmReceiver re-arms most of them by calling
 * the matching set method.
 */
package step.tracker.pedometer.stepcounter.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.business.bbase;

import java.util.Calendar;
import java.util.TimeZone;

import step.tracker.pedometer.stepcounter.clockin.ClockInHelper;
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest;
import step.tracker.pedometer.stepcounter.stepgame.CompetitionHelper;
import step.tracker.pedometer.stepcounter.weekly.WeeklyHelper;
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper;
import step.tracker.pedometer.stepcounter.workout.util.WorkoutHelper;

public class AlarmHelper {
    private static final String TAG = "AlarmHelper";

    /**
     * action and requestCode must equal those used when scheduling. The intent is rebuilt with the
     * same action and target class so it matches, and the pending alarm is removed.
     */
    public static void cancelAlarm(Context context, String action, int requestCode) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent WORKOUT_IN_INTENT = new Intent();
        WORKOUT_IN_INTENT.setAction(action);

        WORKOUT_IN_INTENT.setClass(context, AlarmReceiver.class);

        PendingIntent workoutInSender = PendingIntent.getBroadcast(context, requestCode,
                WORKOUT_IN_INTENT,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(workoutInSender);
    }

    public static void scheduleAlarm(Context context, String action, long time, int requestCode) {

        //至于过去的时间,不需要添加alarm
        if (time < System.currentTimeMillis()) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent();
        intent.setAction(action);

        intent.setClass(context, AlarmReceiver.class);

        // FLAG_UPDATE_CURRENT reuses the PendingIntent for this action and code, so scheduling
        // again replaces the earlier alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // From KitKat on, plain set may be deferred and batched, so setExact is used; older
        // versions use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, sender);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, sender);
        }
    }

    public static void cancelWorkoutAlarm(Context context) {
        cancelAlarm(context, "step.tracker.pedometer.stepcounter.workout_in_alarm_action", 10004);
    }

    public static void setWorkoutAlarm(Context context) {
        // Turning workout notifications off also removes any alarm already scheduled.
        if (!WorkoutHelper.isNotificationEnabled()) {
            cancelWorkoutAlarm(context);
            return;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.setTimeZone(TimeZone.getDefault());
        // Targets today at 17:00 local time; the seconds and milliseconds keep their current
        // values.
        now.set(Calendar.HOUR_OF_DAY, 17);
        now.set(Calendar.MINUTE, 0);

        // After 17:00 the target moves to tomorrow; for example, at 18:10 it becomes 17:00 the
        // next day.
        if (System.currentTimeMillis() > now.getTimeInMillis()) {
            now.add(Calendar.DATE, 1);
        }

        // A random delay of 0 to 599 whole seconds, in milliseconds: Math.random()*600 is
        // truncated to int before being multiplied by 1000.
        int RAND_ADD_TIME = (int) (Math.random() * 600) * 1000;
        HiUsageHelper.recordAlarm("workout");
        scheduleAlarm(context, "step.tracker.pedometer.stepcounter.workout_in_alarm_action", now.getTimeInMillis() + RAND_ADD_TIME, 10004);
    }

    public static void cancelWeeklyAlarm(Context context) {
        cancelAlarm(context, "step.tracker.pedometer.stepcounter.weekly_alarm_action", 10005);
    }

    public static void setWeeklyAlarm(Context context) {
        Calendar now = Calendar.getInstance();
        // Starts from WeeklyHelper's next week start and sets 08:30 on that day; if that time has
        // passed, a week is added.
        now.setTime(WeeklyHelper.getNextWeekStart());
        now.setTimeZone(TimeZone.getDefault());
        now.set(Calendar.HOUR_OF_DAY, 8);
        now.set(Calendar.MINUTE, 30);
        int RAND_ADD_TIME = (int) (Math.random() * 600) * 1000;
        if (System.currentTimeMillis() > now.getTimeInMillis()) {
            now.add(Calendar.DATE, 7);
        }
        HiUsageHelper.recordAlarm("weekly");
        scheduleAlarm(context, "step.tracker.pedometer.stepcounter.weekly_alarm_action", now.getTimeInMillis() + RAND_ADD_TIME, 10005);
    }

    public static void setYesterdayStepGameAlarm(Context context) {
        // Overseas builds return without scheduling or cancelling, and so does a disabled
        // competition.
        if (AbTest.isOverseas()) {
            return;
        }
        if (CompetitionHelper.Companion.isCompetitionEnabled()) {
            HiUsageHelper.recordAlarm("yesterday_step_game");
            setDailyAlarm(context, 12, 0, 600, "step.tracker.pedometer.stepcounter.yesterday_step_game_alarm_action", 10006);
        }

    }

    public static void setStepGameBeginAlarm(Context context) {
        // The begin alarm is the reverse: it is set only overseas, has no random delay, and is
        // cancelled otherwise.
        if (AbTest.isOverseas()) {
            bbase.logDebug("STEP_GAME", "setStepGameBeginAlarm setAlarm");
            HiUsageHelper.recordAlarm("step_game_begin");
            setDailyAlarm(context, 8, 0, 0, "step.tracker.pedometer.stepcounter.step_game_begin_alarm_action", 10011);
        } else {
            cancelStepGameBeginAlarm(context);
        }
    }

    public static void cancelStepGameBeginAlarm(Context context) {
        cancelAlarm(context, "step.tracker.pedometer.stepcounter.step_game_begin_alarm_action", 10011);
    }


    public static void cancelYesterdayStepGameAlarm(Context context) {
        cancelAlarm(context, "step.tracker.pedometer.stepcounter.yesterday_step_game_alarm_action", 10006);
    }

    public static void setTodayStepGameAlarm(Context context) {

        if (AbTest.isOverseas()) {
            return;
        }

        if (CompetitionHelper.Companion.isCompetitionEnabled()) {

            HiUsageHelper.recordAlarm("today_step_game");
            setDailyAlarm(context, 10, 0, 600, "step.tracker.pedometer.stepcounter.today_step_game_alarm_action", 10007);
        }


    }

    public static void cancelTodayStepGameAlarm(Context context) {
        cancelAlarm(context, "step.tracker.pedometer.stepcounter.today_step_game_alarm_action", 10007);
    }

    public static void cancelClockInAlarm(Context context) {
        cancelAlarm(context, "step.tracker.pedometer.stepcounter.clock_in_alarm_action", 10003);
    }

    public static void setClockInAlarm(Context context) {


        String showClockInTest = ClockInHelper.Companion.getClockInVariant();
        // Variant "1" turns the clock-in reminder off and cancels any pending one, before
        // membership is even checked.
        if ("1".equals(showClockInTest)) {
            cancelClockInAlarm(context);
            return;
        }

        if (!ClockInHelper.Companion.isJoinClockIn()) {
            cancelClockInAlarm(context);
            return;
        }
        HiUsageHelper.recordAlarm("clockin");
        setDailyAlarm(context, 8, 30, 600, "step.tracker.pedometer.stepcounter.clock_in_alarm_action", 10003);
    }

    /**
     * Shared daily schedule: hour:min today in local time, or tomorrow if that has passed, plus up
     * to random_interval seconds. For example, hour 12, min 0 and interval 600 at 13:00 give
     * tomorrow between 12:00 and 12:09:59, plus the seconds carried over from now. An interval of
     * 0 adds nothing.
     */
    private static void setDailyAlarm(Context context, int hour, int min, int random_interval, String action, int code) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.setTimeZone(TimeZone.getDefault());
        now.set(Calendar.HOUR_OF_DAY, hour);
        now.set(Calendar.MINUTE, min);
        int RAND_ADD_TIME = (int) (Math.random() * random_interval) * 1000;

        if (System.currentTimeMillis() > now.getTimeInMillis()) {
            now.add(Calendar.DATE, 1);
        }

        scheduleAlarm(context, action, now.getTimeInMillis() + RAND_ADD_TIME, code);
    }

    public static void setDailySignAlarm(Context context) {
        // Cancels first, then schedules 10:00 today or tomorrow with no random delay.
        cancelDailySignAlarm(context);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        now.setTimeZone(TimeZone.getDefault());
        now.set(Calendar.HOUR_OF_DAY, 10);
        now.set(Calendar.MINUTE, 0);

        if (System.currentTimeMillis() > now.getTimeInMillis()) {
            now.add(Calendar.DATE, 1);
        }

        HiUsageHelper.recordAlarm("daily_sign");
        scheduleAlarm(context, "step.tracker.pedometer.stepcounter.daily_sign_alarm_action", now.getTimeInMillis(), 10010);
    }

    public static void cancelDailySignAlarm(Context context) {
        cancelAlarm(context, "step.tracker.pedometer.stepcounter.daily_sign_alarm_action", 10010);
    }

}
