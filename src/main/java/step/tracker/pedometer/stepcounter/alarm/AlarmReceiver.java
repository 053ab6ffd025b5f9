/*
 * Receives the reminder alarms scheduled by AlarmHelper and dispatches on the intent action. For
 * most actions it re-arms the next occurrence through AlarmHelper. Then, if settings, A/B flags
 * and step game state allow, it shows a notification through NotificationHelper and records a
 * usage event. Some checks return before re-arming, so a disabled setting ends the chain; for
 * example, with the challenge reminder off, the today step game alarm is not set again. The step
 * game begin action looks up yesterday's enrolment on an IO thread and shows an end or begin
 * notification on the main thread.
 */
package step.tracker.pedometer.stepcounter.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.business.bbase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.clockin.ClockInHelper;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.notification.NotificationHelper;
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameRookieDao;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieItem;
import step.tracker.pedometer.stepcounter.service.step.StepDataSyncWatchHandler;
import step.tracker.pedometer.stepcounter.stepgame.CompetitionHelper;
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper;
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameNotificationHelper;
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameNotificationProvider;
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper;
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper;
import step.tracker.pedometer.stepcounter.utils.AppUtils;
import step.tracker.pedometer.stepcounter.utils.StepHelper;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        bbase.logDebug(TAG, "onReceiver");
        if (action == null) return;
        if (action.equals("step.tracker.pedometer.stepcounter.clock_in_alarm_action")) {

            // Leaving clock-in cancels the alarm instead of re-arming it.
            if (!ClockInHelper.Companion.isJoinClockIn()) {
                AlarmHelper.cancelClockInAlarm(context);
                return;
            }
            // Re-arms for the next day before showing this notification.
            AlarmHelper.setClockInAlarm(context);
            bbase.getUsage().recordEvent("showClockInNotification");
            NotificationHelper.showClockInNotification(context);
        } else if (action.equals("step.tracker.pedometer.stepcounter.today_step_game_alarm_action")) {

            // With the challenge reminder off, this returns before re-arming, so the today alarm
            // is not scheduled again here.
            if (!STSettings.getInstance().getBoolean("notifications_chanllenge_reminder", true))
                return;
            AlarmHelper.setTodayStepGameAlarm(context);
            if (CompetitionHelper.Companion.isCompetitionEnabled()) {
                if (StepGameHelper.Companion.isStepGoing()) {
                    StepHelper stepHelper = new StepHelper();
                    // At 5000 steps or more, no notification is shown.
                    if (stepHelper.getCurrentStepCount() >= 5000)
                        return;
                    // The step count is read again here. When the helper says not to show, the
                    // notification provider's presenter is stopped instead.
                    if (StepGameNotificationHelper.shouldShowUncompletedNotification(stepHelper.getCurrentStepCount())) {
                        NotificationHelper.showStepGameUncompletedNotification(context);
                        bbase.getUsage().recordEvent("showTodayStepGameUnCompletedNotification");
                    } else {
                        StepGameNotificationProvider stepGameNotificationProvider = new StepGameNotificationProvider();
                        stepGameNotificationProvider.stopPresenter();
                    }
                }
            }

        } else if (action.equals("step.tracker.pedometer.stepcounter.yesterday_step_game_alarm_action")) {

            if (!STSettings.getInstance().getBoolean("notifications_chanllenge_reminder", true))
                return;

            // A disabled competition returns before re-arming, whereas the today branch re-arms
            // first and checks the flag afterwards.
            if (!CompetitionHelper.Companion.isCompetitionEnabled())
                return;
            AlarmHelper.setYesterdayStepGameAlarm(context);
            // Status 1 takes the completed path and status 2 the uncompleted path; any other value
            // shows nothing. When the show check fails, the provider's presenter is started
            // instead.
            if (StepGameNotificationHelper.getYesterdayStatus() == 1) {
                if (StepGameNotificationHelper.shouldShowYesterdayCompletedNotification()) {
                    NotificationHelper.showYesterdayStepGameCompletedNotification(context);
                    bbase.getUsage().recordEvent("showYesterdayStepGameCompletedNotification");
                } else {
                    StepGameNotificationProvider stepGameNotificationProvider = new StepGameNotificationProvider();
                    stepGameNotificationProvider.startPresenter();
                }

            } else if (StepGameNotificationHelper.getYesterdayStatus() == 2) {
                if (StepGameNotificationHelper.shouldShowUncompletedYesterdayNotification()) {
                    bbase.getUsage().recordEvent("showYesterdayStepGameUnCompletedNotification");
                    NotificationHelper.showYesterdayStepGameUncompletedNotification(context);
                } else {
                    StepGameNotificationProvider stepGameNotificationProvider = new StepGameNotificationProvider();
                    stepGameNotificationProvider.startPresenter();
                }
            }

        } else if (action.equals("step.tracker.pedometer.stepcounter.workout_in_alarm_action")) {
            // Re-arms for 17:00 on the next day, or cancels when workout notifications are off.
            AlarmHelper.setWorkoutAlarm(context);
            bbase.getUsage().recordEvent("showWorkoutNotification");
            NotificationHelper.showWorkoutNotification(context);
        } else if (action.equals("step.tracker.pedometer.stepcounter.weekly_alarm_action")) {

            // Returns before re-arming when the style flag is on or the weekly report setting is
            // off. The notification also needs three days since install and a logged-in user.
            if (AbTest.isStyleEnabled() || !STSettings.getInstance().getBoolean("notifications_weekly_report", true))
                return;
            AlarmHelper.setWeeklyAlarm(context);
            if (AppUtils.hasInstalledThreeDays()) {
                if (STLoginManager.getInstance().isLoggedIn()) {
                    NotificationHelper.showWeeklyKeepGoingNotification(context);
                }
            }

        } else if (action.equals("step.tracker.pedometer.stepcounter.daily_sign_alarm_action")) {
            // Re-armed before the checks, so the daily sign alarm keeps firing while its
            // notification is suppressed.
            AlarmHelper.setDailySignAlarm(context);
            if (!STSettings.getInstance().getBoolean("notifications_check_in", true) || TaskCenterABHelper.isVariantEnabled())
                return;
            NotificationHelper.showTaskNotification(context, "daltedex.steps.sport.notification.daily.sign");
            TaskCenterDataRecordHelper.reportCheckinPush("should_show");
        } else if (action.equals("step.tracker.pedometer.stepcounter.step_game_begin_alarm_action")) {
            // This action is not re-armed here.
            showStepGameNotification();
        }
    }

    /**
     * Does nothing outside overseas builds. The database lookup runs on an IO thread, and the
     * result is handled on the main thread.
     */
    private void showStepGameNotification() {
        if (!AbTest.isOverseas()) {
            return;
        }

        // Only onNext acts; onSubscribe, onError and onComplete are empty.
        Observable.create(AlarmReceiver::emitStepGameFinished).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                handleResult((Boolean) o);

            }

            // true shows the step game end notification. false shows the begin notification, but
            // only when the step game is enabled and a pending tab is set.
            public void handleResult(Boolean finished) {
                if (finished) {
                    NotificationHelper.showStepGameNotification(bbase.getApplication(), "daltedex.steps.sport.notification.step_game_end");
                } else {
                    if (StepDataSyncWatchHandler.getInstance().isStepGameEnabled() && !TextUtils.isEmpty(StepDataSyncWatchHandler.getInstance().getPendingTab())) {
                        bbase.logDebug("STEP_GAME", "alarmreceiver STEP_GAME_BEGIN_ALARM_ACTION");
                        NotificationHelper.showStepGameNotification(bbase.getApplication(), "daltedex.steps.sport.notification.step_game_begin");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Emits one Boolean per subscription: true only if yesterday's enrolment record exists, is
     * enrolled and is finished, otherwise false.
     */
    private static void emitStepGameFinished(ObservableEmitter emitter) throws Exception {
        StepGameRookieItem stepGameRookieItem = StepGameRookieDao.findYesterdayEnrolled();
        if (stepGameRookieItem != null && stepGameRookieItem.isHasEnrolled() && stepGameRookieItem.isHasFinished()) {
            emitter.onNext(true);
        } else {
            emitter.onNext(false);
        }
    }
}
