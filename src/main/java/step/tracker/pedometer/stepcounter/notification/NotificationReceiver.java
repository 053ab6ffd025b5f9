/*
 * Turns taps and swipe-aways on the app's notifications into navigation and analytics. The system
 * delivers the broadcast to onReceive, which first collapses the status bar and then branches on
 * the intent's action string. Most branches open a screen through STNavigator and record a usage
 * event; the daily-report and snooze branches share openFromNotification, which also cancels the
 * daily report notification. The weekly-delete branch keeps no screen and only updates a per-week
 * removal counter held in WeeklyCaches. collapseStatusBar is static and public, so other code can
 * call it without a receiver instance.
 */
package step.tracker.pedometer.stepcounter.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import java.lang.reflect.Method;

import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.operatingactivities.OperatingActivitiesHelper;
import step.tracker.pedometer.stepcounter.operatingactivities.OperatingActivitiesManager;
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest;
import step.tracker.pedometer.stepcounter.reform.main.home.model.MainOptRecordHelper;
import step.tracker.pedometer.stepcounter.reform.notify.NotifyRecord;
import step.tracker.pedometer.stepcounter.service.step.StepDataSyncWatchHandler;
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem;
import step.tracker.pedometer.stepcounter.stepgame.detail.CompetitionDetailActivity;
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameNotificationHelper;
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler;
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper;
import step.tracker.pedometer.stepcounter.utils.SMDateUtils;
import step.tracker.pedometer.stepcounter.utils.StepHelper;
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils;
import step.tracker.pedometer.stepcounter.weekly.WeeklyCaches;
import step.tracker.pedometer.stepcounter.weekly.WeeklyReportActivity;
import step.tracker.pedometer.stepcounter.workout.SMSettings;
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "NotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        bbase.logDebug(TAG, "onReceiver");

        // Runs before the null checks, so the panel is collapsed for every broadcast, even one
        // that carries no usable action.
        collapseStatusBar(context);

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Actions not listed here fall through the switch and do nothing; the dismiss action is
        // listed but does nothing either.
        switch (action) {
            case "daltedex.steps.sport.notification.gomain":
                if (SMSettings.getInstance().isGuideCompleted()) {
                    STNavigator.startMainWithoutAutoStart(context);
                } else {
                    STNavigator.startWelcomeActivity(context, null);
                }
                bbase.getUsage().recordEventValue("Notification_Steps_Click", UsageConstant.getDefaultValue());
                int currentSteps = new StepHelper().getCurrentStepCount();
                // Falls back to a 2000-step goal when no plan is saved, the same fallback
                // StepsStatusNotificationBar uses.
                int planStep = SharePreUtils.getInstance().getInt("default_plan_step", 2000);
                // The third argument is the fraction of the goal reached, e.g. 1500 steps against
                // a plan of 2000 gives 0.75; a plan of 0 reports 1.0 instead of dividing by zero.
                NotifyOptimizeRecordHelper.reportStepsClick(currentSteps, planStep,
                        planStep != 0 ? currentSteps * 1.0F / planStep : 1.0F);
                break;
            case "daltedex.steps.sport.notification.weekly":
                HiUsageHelper.recordEventType("notification_week", "click");
                // Only with the style flag on does the tap open the weekly report and stamp the
                // click time; otherwise it just opens the main screen.
                if (AbTest.isStyleEnabled()) {
                    WeeklyCaches.setWeekReportPushClickTime(System.currentTimeMillis());
                    WeeklyReportActivity.start(bbase.getApplication(), true);
                } else {
                    STNavigator.startMainWithoutAutoStart(context);
                }
                break;
            case "daltedex.steps.sport.notification.weekly.delete":
                HiUsageHelper.recordEventType("notification_week", "delete");
                // The previous removal time must be read before it is overwritten below, because
                // the same-week test compares against it.
                long removeTime = WeeklyCaches.getWeekReportPushRemoveTime();
                int removeCount = WeeklyCaches.getWeekReportPushRemoveCount();
                // Counts removals per week: with two removals already this week the count becomes
                // 3, while the first removal in a new week resets it to 1.
                if (SMDateUtils.isSameWeek(removeTime, System.currentTimeMillis())) {
                    WeeklyCaches.setWeekReportPushRemoveCount(++removeCount);
                } else {
                    WeeklyCaches.setWeekReportPushRemoveCount(1);
                }
                // Stamped on every removal, so the next removal is compared against this one.
                WeeklyCaches.setWeekReportPushRemoveTime(System.currentTimeMillis());
                break;
            case "daltedex.steps.sport.notification.workout":
                STNavigator.startMainWithoutAutoStart(context);
                bbase.getUsage().recordEventValue("Notificaton_Workout_Click", UsageConstant.getDefaultValue());
                break;
            case "daltedex.steps.sport.notification.clock_in":
                STNavigator.startMainWithoutAutoStart(context);
                bbase.getUsage().recordEventValue("Notification_Click_In_Click", UsageConstant.getDefaultValue());
                break;
            case "daltedex.steps.sport.notification.daily.report":
                // Navigation happens before the click event is recorded and before the bean is
                // reported.
                openFromNotification(context, intent);
                bbase.getUsage().recordEventValue("Notification_Daily_Check", UsageConstant.getDefaultValue());
                // notification redirect report
                StepsRecordBean bean = (StepsRecordBean) intent.getSerializableExtra("bean_steps_record");
                // The report needs the step count carried by the bean, so it is skipped when the
                // intent has no bean extra.
                if (bean != null) {
                    NotifyRecord.reportNotificationStatus(context, "click", null, null, bean.getSteps());
                }
                break;
            case "daltedex.steps.sport.notification.snooze.start":
                openFromNotification(context, intent);
                bbase.getUsage().recordEventValue("Notification_Snooze_Click", UsageConstant.getDefaultValue());
                break;
            case "daltedex.steps.sport.notification.achievement":
                // A missing extra defaults to 1, which falls to the last branch and opens the main
                // screen; 2 opens the activity URL and 3 opens the walk-coin page, receiving the
                // type.
                int achievementType = intent.getIntExtra("achievement_type", 1);
                if (achievementType == 2) {
                    OperatingActivitiesManager.Companion.openUrl(context, new OperatingActivitiesHelper().getActivityUrl());
                } else if (achievementType == 3) {
                    bbase.getUsage().recordEvent("Step_Earn_Notification_Click");
                    STNavigator.startMainNaviToWalkCoin(context, achievementType);
                } else {
                    STNavigator.startMainWithoutAutoStart(context);
                }
                // Recorded for every achievement type, in addition to the type-3 event above.
                bbase.getUsage().recordEvent("Notification_Achievement_Click");
                final String achievementClickUsage = intent.getStringExtra("achievement_click_usage");
                // The intent may name an extra event to record; without that extra only the
                // generic achievement event is recorded.
                if (achievementClickUsage != null) {
                    bbase.getUsage().recordEventValue(achievementClickUsage, UsageConstant.getDefaultValue());
                }
                break;
            case "daltedex.steps.sport.notification.dismiss":
                break;
            case "daltedex.steps.sport.notification.task.flower.one":
                TaskCenterDataRecordHelper.reportFlowerPush("click", "24h");
                STNavigator.startTaskCenter("flower");
                break;
            case "daltedex.steps.sport.notification.task.flower.two":
                TaskCenterDataRecordHelper.reportFlowerPush("click", "48h");
                STNavigator.startTaskCenter("flower");
                break;
            case "daltedex.steps.sport.notification.today.stepgame.completed":
                STNavigator.startMainWithoutAutoStart(context);
                bbase.getUsage().recordEvent("clickTodayStepGameCompletedNotification");
                break;
            case "daltedex.steps.sport.notification.today.stepgame.uncompleted":
                STNavigator.startRankingTab(context);
                bbase.getUsage().recordEvent("clickTodayStepGameUnCompletedNotification");
                break;
            case "daltedex.steps.sport.notification.yesterday.stepgame.completed":
                STNavigator.startMainWithoutAutoStart(context);
                bbase.getUsage().recordEvent("clickYesterdayStepGameCompletedNotification");
                break;
            case "daltedex.steps.sport.notification.yesterday.stepgame.uncompleted":
                StepGameItem item = StepGameNotificationHelper.getCurrentItem();
                bbase.getUsage().recordEvent("clickYesterdayStepGameUnCompletedNotification");
                // Without a current step-game item no screen opens, though the click event is
                // still recorded.
                if (item != null) {
                    CompetitionDetailActivity.Companion.startWithSource(context, true, item);
                }
                break;
            case "daltedex.steps.sport.notification.daily.sign":
                // Today's date is saved before the task center opens, marking that the sign-in
                // push was clicked today.
                BaseSPHandler.getInstance().putString("TASK_CENTER_SIGN_PUSH_CLICK_DATE", TimeZoneUtils.getTodayDate());
                STNavigator.startTaskCenter("checkinpush");
                TaskCenterDataRecordHelper.reportCheckinPush("click");
                break;
            case "daltedex.steps.sport.notification.step_game_begin":
                // Each of the five step-game push actions sets the current tab to "push" before
                // opening the ranking tab, so that StepDataSyncWatchHandler holds this value when
                // the tab opens.
                StepDataSyncWatchHandler.getInstance().setCurrentTab("push");
                STNavigator.startRankingTab(context);
                NotifyOptimizeRecordHelper.trackEvent("noti_step_game_begin", "click");
                break;
            case "daltedex.steps.sport.notification.step_game_progress_50":
                StepDataSyncWatchHandler.getInstance().setCurrentTab("push");
                STNavigator.startRankingTab(context);
                NotifyOptimizeRecordHelper.trackEventWithProgress("noti_step_game_progress", "click", "50");
                break;
            case "daltedex.steps.sport.notification.step_game_progress_80":
                StepDataSyncWatchHandler.getInstance().setCurrentTab("push");
                STNavigator.startRankingTab(context);
                NotifyOptimizeRecordHelper.trackEventWithProgress("noti_step_game_progress", "click", "80");
                break;
            case "daltedex.steps.sport.notification.step_game_progress_100":
                StepDataSyncWatchHandler.getInstance().setCurrentTab("push");
                STNavigator.startRankingTab(context);
                NotifyOptimizeRecordHelper.trackEventWithProgress("noti_step_game_progress", "click", "100");
                break;
            case "daltedex.steps.sport.notification.step_game_end":
                StepDataSyncWatchHandler.getInstance().setCurrentTab("push");
                STNavigator.startRankingTab(context);
                NotifyOptimizeRecordHelper.trackEvent("noti_step_game_end", "click");
                break;
            case "daltedex.steps.sport.notification.drink.water":
                STNavigator.startMainTab(context);
                // The push type is logged only when the extra is present; the tab opens either
                // way.
                if (intent.hasExtra("drink_water_type")) {
                    MainOptRecordHelper.logDrinkWaterPush("click", intent.getStringExtra("drink_water_type"));
                }
                break;
            case "daltedex.steps.sport.notification.task.flower.reward.pop":
                // Until the guide is finished the user is sent to the welcome screen instead of
                // the main tab.
                if (SMSettings.getInstance().isGuideCompleted()) {
                    STNavigator.startMainTab(context);
                } else {
                    STNavigator.startWelcomeActivity(context, null);
                }
                MainOptRecordHelper.logCoinBubbleNotification("click");
                break;
        }
    }

    /**
     * Passes the step record bean, possibly null, to whichever screen opens: the main screen once
     * the guide is done, otherwise the welcome screen. It then cancels notification 20001, the
     * daily report notification; because the snooze action also calls this method, a snooze tap
     * clears that notification too.
     */
    private void openFromNotification(Context context, Intent intent) {
        StepsRecordBean bean = (StepsRecordBean) intent.getSerializableExtra("bean_steps_record");

        if (SMSettings.getInstance().isGuideCompleted()) {
            STNavigator.startMainWithRecord(context, bean);
        } else {
            STNavigator.startWelcomeActivity(context, bean);
        }

        // cancel the daily report notification
        NotificationHelper.cancelNotification(context,
                20001);

    }

    // collapses the status bar through the hidden StatusBarManager API
    public static void collapseStatusBar(Context context) {
        // The service object is passed below as the receiver of the reflected call.
        Object statusBarService = context.getSystemService( "statusbar");
        // Any failure, such as the class or method not being found, is caught and printed, so a
        // tap still goes on to its action.
        try {
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method collapse;
            // From API 17 the method is looked up by the name collapsePanels; older releases use
            // the name collapse.
            if (Build.VERSION.SDK_INT >= 17) {
                collapse = statusbarManager.getMethod("collapsePanels");
            } else {
                collapse = statusbarManager.getMethod("collapse");
            }
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
