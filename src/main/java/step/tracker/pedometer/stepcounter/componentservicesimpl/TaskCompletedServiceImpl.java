/*
 * Task-center service that answers status queries by delegating to one TaskCompleteStatusUtils
 * instance and turns task actions into navigation. Most action methods return at once on a null
 * Context and otherwise hand off to STNavigator, SMNavigator or an explicit Activity intent. The
 * coin request wraps the caller's listener in a lifecycle-bound reward helper. Some paths gate on
 * login or premium state before acting, and several record a usage event.
 */
package step.tracker.pedometer.stepcounter.componentservicesimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daltedex.business.bbase;

import org.greenrobot.eventbus.EventBus;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.activity.AchievementActivity;
import step.tracker.pedometer.stepcounter.activity.webview.StepCommonWebActivity;
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper;
import step.tracker.pedometer.stepcounter.billingkit.UpdatePremiumStatus;
import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService;
import step.tracker.pedometer.stepcounter.common.event.MessageEvent;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.reform.dailyreport.http.ReceiveDailyListener;
import step.tracker.pedometer.stepcounter.reform.dailyreport.http.ReceivePopupRewardHelper;
import step.tracker.pedometer.stepcounter.removeads.VipAbTestHelper;
import step.tracker.pedometer.stepcounter.service.step.StepDataSyncWatchHandler;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder;
import step.tracker.pedometer.stepcounter.workout.util.SMNavigator;

/**
 * Registers this implementation with ARouter under this path, so callers can get it by path rather
 * than by class.
 */
@Route(path = "/main/task_completed_service")
public class TaskCompletedServiceImpl implements TaskCompletedService {

    /**
     * Single status source that every getter below reads from; created with the service and not
     * replaced anywhere in this class.
     */
    private TaskCompleteStatusUtils statusUtils = new TaskCompleteStatusUtils();

    /**
     * The value comes from statusUtils' combo level, not from a coin calculation; the other
     * getters map to differently named status flags in the same way.
     */
    @Override
    public int getDailyCoins() {
        return statusUtils.getComboLevel();
    }

    @Override
    public int getTaskProgress() {
        return statusUtils.getLevelTier();
    }

    @Override
    public boolean isSignedIn() {
        return statusUtils.isHealthDataSet();
    }

    @Override
    public boolean isInviteEnabled() {
        return statusUtils.isPushReminderSet();
    }

    @Override
    public boolean isShareCompleted() {
        return statusUtils.isDefaultPlanReached();
    }

    @Override
    public boolean isRewardAvailable() {
        return statusUtils.hasWorkoutRecord();
    }

    /**
     * Stored through the push-reminder flag, which isInviteEnabled reads back.
     */
    @Override
    public void setAutoTaskEnabled(boolean enabled) {
        statusUtils.setPushReminderSet(enabled);
    }


    /**
     * With a null activity nothing is sent and the listener is never called. The helper is tied to
     * the activity's lifecycle, and each outcome is forwarded to the listener only when it is
     * non-null.
     */
    @Override
    public void requestDailyCoins(AppCompatActivity activity, boolean isDaily, int coinCount, OnReceiveDailyCoinsListner listener) {
        if (activity != null) {
            ReceivePopupRewardHelper receivePopupRewardHelper =
                    new ReceivePopupRewardHelper(activity, activity.getLifecycle(), new ReceiveDailyListener() {
                        @Override
                        public void onReceived() {
                            if (listener != null) {
                                listener.onCoinsReceived();
                            }
                        }

                        @Override
                        public void onError() {
                            if (listener != null) {
                                listener.onCoinsFailed();
                            }
                        }
                    });
            // Sent only after the callback is wired, so a fast reply still reaches the listener.
            receivePopupRewardHelper.handleRewardRequest(isDaily, coinCount);
        }
    }

    @Override
    public void showTaskDialog(Context context,String eventName) {
        if (context == null) {
            return;
        }
        // Opens login with eventName passed as the source.
        STNavigator.startLoginFromSource(context, eventName);
    }


    @Override
    public void showCoinReward(Context context, int coinCount) {
        if (context == null) {
            return;
        }
        SMNavigator.getInstance().navigateTo(context, coinCount);
    }

    @Override
    public void launchTaskCenter(Context context) {
        if (context == null) {
            return;
        }
        // The "taskcenter" tab marker is recorded before the event is posted and the ranking tab
        // is started.
        StepDataSyncWatchHandler.getInstance().setCurrentTab("taskcenter");
        EventBus.getDefault().post(MessageEvent.SWITCH_RANKING);
        STNavigator.startRankingTab(context);
    }

    @Override
    public void showTaskList(Context context) {
        if (context == null) {
            return;
        }
        // A logged-out user is sent to login with an empty source, and the exchange page is not
        // opened.
        if (!STLoginManager.getInstance().isLoggedIn()) {
            STNavigator.startLoginFromSource(context, "");
            return;
        }

        Intent intent = new Intent(context, StepCommonWebActivity.class);
        // The page URL goes under this extra key, and the title bar is shown.
        intent.putExtra("com.daltedex.smartinputv5.INTERNAL_ACTION.PresentationClient.EXTRA_URL", "http://cdn.pedometer.example/default/webpage/stepsExchange/index.html");
        intent.putExtra("is_show_title", true);
        context.startActivity(intent);
    }

    @Override
    public void showSignIn(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, AchievementActivity.class));
    }

    @Override
    public void showInviteDialog(Context context) {
        if (context == null) {
            return;
        }
        STNavigator.startWalkingLevel(context);
    }

    @Override
    public void showShareTask(Context context) {
        if (context == null) {
            return;
        }
        // A premium user gets a short toast placed 50dp above the bottom, and no click event is
        // recorded.
        if(BillingKitHelper.Companion.obtainInstance().isPremium()) {
            Toast toast = Toast.makeText(context, context.getString(R.string.sm_setting_already_premium_user), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, ScreenUtil.dpToPx(context, 50.0F));
            toast.show();
            return ;
        }
        bbase.getUsage().recordEventValue("Remove_ADs_Click", "task");
        // The cast requires context to be an Activity. The null callback means no premium-status
        // update is delivered back here.
        VipAbTestHelper.Companion.openVipPage((Activity) context, "task", (UpdatePremiumStatus) null);
    }

    @Override
    public void showRewardTask(Context context) {
        if (context == null) {
            return;
        }
        STNavigator.startFeedsTab(context);
    }

    @Override
    public void showStreakTask(Context context) {
        if (context == null) {
            return;
        }
        STNavigator.startMainAutoStart(context);
    }

    @Override
    public void showPendingCoins(Context context) {
        if (context == null) {
            return;
        }
        STNavigator.startMeTab(context);
    }

    /**
     * Returns today's step count from statusUtils, or 0 when statusUtils is null.
     */
    @Override
    public int getStreakDays() {
        if (statusUtils != null) {
            return statusUtils.getTodaySteps();
        } else {
            return 0;
        }
    }

    /**
     * Returns yesterday's step count, or 0 when statusUtils is null.
     */
    @Override
    public int getPendingCoins() {
        if (statusUtils != null) {
            return statusUtils.getYesterdayStep();
        } else {
            return 0;
        }
    }

    /**
     * Opens the donate web page, then records the click; context is passed on without a null
     * check.
     */
    @Override
    public void refreshTasks(Context context) {
        STNavigator.startStepCommonWeb(context, "https://web.pedometer.example/inapp/step-donate-dist-v2/index.html");
        HiUsageRecorder.record("task_center_donate_click");
    }

    /**
     * No setup is needed, because statusUtils is built at field initialization.
     */
    @Override
    public void init(Context context) {

    }
}
