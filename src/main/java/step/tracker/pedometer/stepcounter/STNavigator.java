/*
 * Static entry points the app calls to drive its step service and to open screens. Service
 * commands build an Intent for StepService with one "service_action" string and pass it to
 * ServiceCompatV2Mgr.startServiceWithIntent. Every command targets the same StepService class, so
 * the action string is the only thing that tells commands apart. Screen helpers build explicit
 * Intents with extras and start an activity, some of them for a result. The task center is opened
 * through ARouter on a path chosen on each call by TaskCenterABHelper. Apart from the two path
 * constants, no state is kept between calls.
 */
package step.tracker.pedometer.stepcounter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cynoza.service.v2.ServiceCompatV2Mgr;
import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.activity.AvatarPickerActivity;
import step.tracker.pedometer.stepcounter.activity.CommonShareActivity;
import step.tracker.pedometer.stepcounter.activity.DailyReportActivity;
import step.tracker.pedometer.stepcounter.activity.EncourageCompleteDialog;
import step.tracker.pedometer.stepcounter.activity.EncourageDetailActivity;
import step.tracker.pedometer.stepcounter.activity.LanguageSettingActivity;
import step.tracker.pedometer.stepcounter.activity.LevelUpDialogActivity;
import step.tracker.pedometer.stepcounter.activity.LoginActivity;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.activity.RankingHistoryActivity;
import step.tracker.pedometer.stepcounter.activity.RankingStepHistoryActivity;
import step.tracker.pedometer.stepcounter.activity.ShareAppActivity;
import step.tracker.pedometer.stepcounter.activity.ShareBadgeDialog;
import step.tracker.pedometer.stepcounter.activity.ShareDailyReportActivity;
import step.tracker.pedometer.stepcounter.activity.ShareEncourageActivity;
import step.tracker.pedometer.stepcounter.activity.ShareHealthReportActivity;
import step.tracker.pedometer.stepcounter.activity.WalkingLevelActivity;
import step.tracker.pedometer.stepcounter.activity.WelcomeActivity;
import step.tracker.pedometer.stepcounter.activity.webview.StepCommonWebActivity;
import step.tracker.pedometer.stepcounter.clockin.ClockInDetailActivity;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.data.bean.CommonShareBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.InviteListBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.service.step.StepService;
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper;
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper;
import step.tracker.pedometer.stepcounter.weekly.WeeklyActivity;

public class STNavigator {

    /**
     * Passes only the service class to ServiceCompatV2Mgr, not a command intent. Any exception
     * from the start is caught and printed, so callers never see a failure.
     */
    public static void startStepService(Context context) {
        try {
            ServiceCompatV2Mgr.getInstance().startService(context, StepService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetStepData(Context context) {
        try {
            // Every command below has this shape: a new intent on each call, one "service_action"
            // string, sent through startServiceWithIntent. Calling a helper twice sends the same
            // command twice.
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_reset_data");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateStepData(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_update_step_data");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openNotification(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_open_notification");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as the other commands, but failures here are caught without being printed.
     */
    public static void closeNotification(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_close_notification");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
        }
    }

    public static void closeWalkEarnCoinsNotification(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_close_walk_earn_coins_noti");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadData(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_upload_data");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
        }
    }

    /**
     * Same shape as uploadData but with its own action value, so the two are separate commands to
     * StepService; exceptions are dropped without a log.
     */
    public static void uploadDataCallback(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_upload_data_callback");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
        }
    }

    public static void uploadFriendsInfo(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_upload_friendsinfo");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
        }
    }

    /**
     * Nothing here tracks whether counting is paused, so pauseStepCount and restartStepCount each
     * send their own action whatever was sent before.
     */
    public static void pauseStepCount(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_pause_step_count");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
        }
    }

    /**
     * startGpsRunning, pauseGpsRunning and stopGpsRunning enforce no order between them; each just
     * sends its action.
     */
    public static void pauseGpsRunning(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_gps_running_pause");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
        }
    }

    public static void syncGoogleFit(Context context) {
        // This is the only command that returns early on a null context. The others would fail
        // while building the Intent with a null context and end up in their catch block.
        if (context == null) return;
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_sync_google_fit");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
        }
    }

    public static void startGpsRunning(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_gps_running_start");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
        }
    }

    public static void fetchStepDate(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            // Unlike every other command in this class, this action value carries the full package
            // prefix, so a receiver matching only the short form would not see it.
            intent.putExtra("service_action", "step.tracker.pedometer.stepcounter.action_fetch_step_date");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {

        }
    }

    public static void stopGpsRunning(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_gps_running_stop");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {
        }
    }

    public static void restartStepCount(Context context) {
        try {
            Intent intent = new Intent(context, StepService.class);
            intent.putExtra("service_action", "action_restart_step_count");
            ServiceCompatV2Mgr.getInstance().startServiceWithIntent(context, StepService.class, intent);
        } catch (Exception e) {

        }
    }

    /**
     * Opens WelcomeActivity in a new task. The step record goes under "bean_steps_record" only
     * when it is present; a null bean just leaves the extra out.
     */
    public static void startWelcomeActivity(Context context, StepsRecordBean bean) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        if (bean != null) {
            intent.putExtra("bean_steps_record", bean);
        }
        // FLAG_ACTIVITY_NEW_TASK lets this run from a non-Activity context such as a service or
        // the application; Android rejects such starts without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts MainActivity with auto-start on but without FLAG_ACTIVITY_NEW_TASK. Unlike the other
     * MainActivity launches, it therefore needs an Activity context from the caller.
     */
    public static void startMainAutoStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key_start_auto", true);
        context.startActivity(intent);
    }

    public static void startMainWithoutAutoStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key_start_auto", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens MainActivity with auto-start off; param goes out unchanged under
     * "KEY_NAVI_TO_WALKCOIN".
     */
    public static void startMainNaviToWalkCoin(Context context, int param) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key_start_auto", false);
        intent.putExtra("KEY_NAVI_TO_WALKCOIN", param);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Like startWelcomeActivity but targets MainActivity with auto-start on; the record is
     * attached only when it is non-null.
     */
    public static void startMainWithRecord(Context context, StepsRecordBean bean) {
        Intent intent = new Intent(context, MainActivity.class);
        if (bean != null) {
            intent.putExtra("bean_steps_record", bean);
        }
        intent.putExtra("key_start_auto", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same intent as startMainWithRecord plus "start_from_guide_page", so MainActivity can tell an
     * arrival from the guide page apart from other launches.
     */
    public static void startMainFromGuidePage(Context context, boolean fromGuidePage, StepsRecordBean bean) {
        Intent intent = new Intent(context, MainActivity.class);
        if (bean != null) {
            intent.putExtra("bean_steps_record", bean);
        }
        intent.putExtra("key_start_auto", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("start_from_guide_page", fromGuidePage);
        context.startActivity(intent);
    }

    public static void startMainClearTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK. The existing task is emptied and
        // MainActivity becomes its root, so Back from it leaves the task instead of returning to
        // earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_start_auto", false);
        context.startActivity(intent);
    }

    public static void startRankingHistory(Context context) {
        Intent intent = new Intent(context, RankingHistoryActivity.class);
        context.startActivity(intent);
    }

    public static void startRankingStepHistory(Context context) {
        Intent intent = new Intent(context, RankingStepHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * The result comes back to the given activity's onActivityResult under requestCode; level is
     * sent as "LAST_LEVEL".
     */
    public static void startLevelUpDialogForResult(Activity activity, int requestCode, int level) {
        Intent intent = new Intent(activity, LevelUpDialogActivity.class);
        intent.putExtra("LAST_LEVEL", level);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void showShareBadgeDialog(Context context) {
        Intent intent = new Intent(context, ShareBadgeDialog.class);
        context.startActivity(intent);
    }

    /**
     * Same target as showShareBadgeDialog, adding the achievement under "ACHIEVEMENT". A null bean
     * produces the same intent as showShareBadgeDialog.
     */
    public static void showAchievementShareBadge(Context context, AchievementResBean bean) {
        Intent intent = new Intent(context, ShareBadgeDialog.class);
        if (bean != null) {
            intent.putExtra("ACHIEVEMENT", bean);
        }
        context.startActivity(intent);
    }

    /**
     * Uses the same "bean_steps_record" key as the Welcome and Main launches, and it too is
     * skipped when the bean is null.
     */
    public static void startDailyReport(Context context, StepsRecordBean bean) {
        Intent intent = new Intent(context, DailyReportActivity.class);
        if (bean != null) {
            intent.putExtra("bean_steps_record", bean);
        }
        context.startActivity(intent);
    }

    /**
     * Same key and null handling as startDailyReport, but targets the share screen.
     */
    public static void startShareDailyReport(Context context, StepsRecordBean bean) {
        Intent intent = new Intent(context, ShareDailyReportActivity.class);
        if (bean != null) {
            intent.putExtra("bean_steps_record", bean);
        }
        context.startActivity(intent);
    }

    public static void startShareHealthReport(Context context) {
        Intent intent = new Intent(context, ShareHealthReportActivity.class);
        context.startActivity(intent);
    }

    public static void startShareApp(Context context) {
        Intent intent = new Intent(context, ShareAppActivity.class);
        context.startActivity(intent);
    }

    public static void startWalkingLevel(Context context) {
        Intent intent = new Intent(context, WalkingLevelActivity.class);
        context.startActivity(intent);
    }

    /**
     * This is a for-result launch: the pick reaches activity.onActivityResult with requestCode.
     */
    public static void startAvatarPickerForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AvatarPickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Delegates to bbase.startService. Unlike the StepService commands, this call has no
     * try/catch, so exceptions reach the caller.
     */
    public static void startBusinessService(Context context) {
        bbase.startService(context);
    }

    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Differs from startLogin by the fixed dialog-type value 4098 and the caller's source string;
     * startLogin and startLoginPage build identical plain intents.
     */
    public static void startLoginFromSource(Context context, String source) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("TYPE_LOGIN_DIALOG", 4098);
        intent.putExtra("LOGIN_FROM_SOURCE", source);
        context.startActivity(intent);
    }

    public static void startLoginPage(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void showEncourageCompleteDialog(Context context) {
        // Builds the dialog with the given context and shows it at once. Nothing keeps a reference
        // to it, so each call creates a new dialog.
        new EncourageCompleteDialog(context).show();
    }

    /**
     * The invite bean is added under "INVITE_BEAN" only when it is non-null.
     */
    public static void startEncourageDetail(Context context, InviteListBean inviteBean) {
        Intent intent = new Intent(context, EncourageDetailActivity.class);
        if (inviteBean != null) {
            intent.putExtra("INVITE_BEAN", inviteBean);
        }
        context.startActivity(intent);
    }

    public static void startShareEncourage(Context context) {
        Intent intent = new Intent(context, ShareEncourageActivity.class);
        context.startActivity(intent);
    }

    public static void startLanguageSetting(Context context) {
        Intent intent = new Intent(context, LanguageSettingActivity.class);
        context.startActivity(intent);
    }

    public static void startWeekly(Context context) {
        Intent intent = new Intent(context, WeeklyActivity.class);
        context.startActivity(intent);
    }

    /**
     * All the tab helpers open MainActivity in a new task with auto-start off and pick the tab by
     * the "type" value. Ranking, me and feeds also set "step_source_page" to 1, while startMainTab
     * and startFeedsTabNoSource leave it out.
     */
    public static void startRankingTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", "ranking");
        intent.putExtra("step_source_page", 1);
        intent.putExtra("key_start_auto", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startMeTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", "me");
        intent.putExtra("key_start_auto", false);
        intent.putExtra("step_source_page", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startFeedsTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", "feeds");
        intent.putExtra("step_source_page", 1);
        intent.putExtra("key_start_auto", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startMainTab(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", "main");
        intent.putExtra("key_start_auto", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same intent as startFeedsTab, without "step_source_page".
     */
    public static void startFeedsTabNoSource(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", "feeds");
        intent.putExtra("key_start_auto", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * ARouter paths. Which one is used depends on TaskCenterABHelper.isVariantEnabled() at call
     * time.
     */
    private static final String TASK_CENTER_PATH = "/taskcenter/taskcenteractivity";
    private static final String TASK_CENTER_PATH_OPT = "/taskcenter/taskcenteroptactivity";

    /**
     * Shortcut for startTaskCenterFromDailyReport(source, false, 0), meaning not from the daily
     * report and a today count of 0.
     */
    public static void startTaskCenter(String source) {
        startTaskCenterFromDailyReport(source, false, 0);
    }

    /**
     * Picks the path on each call, then opens it with navigation(context, requestCode), so the
     * result returns to context's onActivityResult with requestCode. withFlowerWatering goes out
     * as "task_center_flower_water".
     */
    public static void startTaskCenterForResult(String source, Activity context, int requestCode, boolean withFlowerWatering) {
        String activityName = TaskCenterABHelper.isVariantEnabled() ?
                TASK_CENTER_PATH_OPT :  TASK_CENTER_PATH;
        ARouter.getInstance()
                .build(activityName)
                .withString("task_center_source", source)
                .withBoolean("task_center_flower_water", withFlowerWatering)
                .navigation(context, requestCode);
        TaskCenterDataRecordHelper.reportEnterClick(source, true);
    }

    /**
     * navigation() is called with no context or request code here, so no result comes back to the
     * caller; todayCount is sent as "dailyReportTodayCount".
     */
    public static void startTaskCenterFromDailyReport(String source, boolean isFromDailyReport, int todayCount) {
        String activityName = TaskCenterABHelper.isVariantEnabled() ?
                TASK_CENTER_PATH_OPT :  TASK_CENTER_PATH;
        ARouter.getInstance()
                .build(activityName)
                .withBoolean("isFromDailyReport", isFromDailyReport)
                .withInt("dailyReportTodayCount", todayCount)
                .withString("task_center_source", source)
                .navigation();
        // Both task-center launches report the entry click only after the navigation call returns,
        // so an exception from ARouter skips the report.
        TaskCenterDataRecordHelper.reportEnterClick(source, true);
    }

    /**
     * Sets "step_source_page" to 1, the same value the ranking, me and feeds tab launches use.
     */
    public static void startClockInDetail(Context context) {
        Intent intent = new Intent(context, ClockInDetailActivity.class);
        intent.putExtra("step_source_page", 1);
        context.startActivity(intent);
    }

    /**
     * Adds NEW_TASK so this can start from a non-Activity context. The url is put as given under
     * the long extra key, with no null or format check.
     */
    public static void startStepCommonWeb(Context context, String url) {
        Intent intent = new Intent(context, StepCommonWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.daltedex.smartinputv5.INTERNAL_ACTION.PresentationClient.EXTRA_URL", url);
        context.startActivity(intent);
    }

    /**
     * Unlike the other bean launches, shareBean is put even when it is null; NEW_TASK allows a
     * start from any context.
     */
    public static void startCommonShare(Context context, CommonShareBean shareBean) {
        Intent intent = new Intent(context, CommonShareActivity.class);
        intent.putExtra("common_share_data", shareBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
