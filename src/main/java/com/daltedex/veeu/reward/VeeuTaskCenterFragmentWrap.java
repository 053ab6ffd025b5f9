/*
 * Runs the daily check-in flow of the task center on top of the base fragment: it restyles the
 * check-in area, fetches the check-in task, and submits a check-in when the user taps.
 * requestCheckIn loads the task into checkTask, draws one progress cell per sub-task, enables or
 * disables the button through toggleCheckInBtn, and sets the button text to the next day's reward.
 * checkIn posts the check-in, then updates the coins, progress and button from the reply and shows
 * a reward dialog. Both network callbacks touch views only while isAlive() is true.
 */
package com.daltedex.veeu.reward;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.CheckinDailyBean;
import com.daltedex.veeu.network.bean.CheckinTaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.reward.task.TaskAdapterWrap;
import com.daltedex.veeu.reward.task.adapter.TaskAdapter;
import com.daltedex.veeu.reward.task.view.VeeuTaskCenterFragment;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.AnimationUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.DeviceUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.NumberUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.ToastUtil;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VeeuTaskCenterFragmentWrap extends VeeuTaskCenterFragment {
    private final String TAG = "VeeuTaskCenterFragmentWrap";

    @Override
    protected TaskAdapter getTaskAdapter(Fragment fragment, List<BaseTaskBean> tasks, int upLevel) {
        // Hands the base fragment this module's adapter, which hides task icons and applies its
        // own button backgrounds.
        return new TaskAdapterWrap(fragment, tasks, upLevel);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Cleared before super.onActivityCreated, so a requestCheckIn response does not call
        // checkIn(true) on its own unless the flag is set true again.
        initCheckType = false;
        super.onActivityCreated(savedInstanceState);
        View revenueDetailsView = getRevenueDetailsView();
        // Without the revenue-details view, none of the restyling below is applied.
        if (revenueDetailsView == null){
            return;
        }
        revenueDetailsView.setVisibility(View.GONE);

        LinearLayout.LayoutParams dp = (LinearLayout.LayoutParams) mViewDivider.getLayoutParams();
        // Layout params heights are in pixels, so the divider becomes one pixel thick whatever the
        // screen density.
        dp.height = 1;
        mViewDivider.setLayoutParams(dp);

        cl_task.setBackgroundColor(getResources().getColor(R.color.transparent));

        mTaskBoardView.setBackgroundColor(getResources().getColor(R.color.transparent));

        mCheckInHint.setVisibility(View.GONE);
        mCheckInView.setVisibility(View.VISIBLE);
        // The check-in button uses the same background as a task's go button, with 21dp side and
        // 10dp top and bottom padding.
        mCheckInView.setBackground(getResources().getDrawable(R.drawable.shape_task_go_bg));
        mCheckInView.setPadding(DensityUtil.dp2px(21f), DensityUtil.dp2px(10f), DensityUtil.dp2px(21f), DensityUtil.dp2px(10f));
    }

    protected View getCheckInView() {
        return super.getCheckInView();
    }

    @Override
    protected void checkIn(final boolean auto) {

        // Three checks run before any request is sent (login, network, emulator). Each one that
        // fails returns before the loading spinner appears, so no spinner is left running.
        if (!VeeuApiService.isLogIn()) {
            FeedsLoginManager.loginWithDialog(getActivity(), 0);
            return;
        }

        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtil.show(getContext(), getString(com.daltedex.veeu.sdk.R.string.no_internet_connection));
            return;
        }

        if(DeviceUtil.isEmulator(getContext())){
            ToastUtil.show(getContext(), "You are an emulator!");
            return;
        }

        final String checkInFailed = getString(com.daltedex.veeu.sdk.R.string.check_in_failed);
        // Both callbacks hide this spinner, but only while the fragment is still alive.
        mTaskLoadingView.setVisibility(View.VISIBLE);
        AnimationUtil.rotateView(mLoadingIconView);

        VeeuApiService.commitCheckinTask("daily_checkin_01", new Callback<CheckinTaskFeedbackBean>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(Call<CheckinTaskFeedbackBean> call, Response<CheckinTaskFeedbackBean> response) {
                TLog.d(TAG, "onResponse " + response.isSuccessful());
                if (isAlive()) {
                    mTaskLoadingView.setVisibility(View.GONE);
                    AnimationUtil.stopRotateView(mLoadingIconView);
                    if (response.isSuccessful()) {
                        CheckinTaskFeedbackBean feedbackBean = response.body();


                        // A successful reply means today is done, so the button is disabled at
                        // once.
                        toggleCheckInBtn(false);

                        //set coins text
                        int today_revenue_point = feedbackBean.getPoint().getToday_revenue_point();
                        int current_point = feedbackBean.getPoint().getCurrent_point();
                        if (coinsChangeListener != null) {
                            coinsChangeListener.onCoinsChange(current_point);
                        }

                        String revenue_point = String.format(getResources().getQuantityString(com.daltedex.veeu.sdk.R.plurals.today_revenue_coins, today_revenue_point), NumberUtil.beautify(today_revenue_point));
                        mRevenueDetailsView.setText(revenue_point);

                        //change check in btn
                        int count = 0;
                        boolean find = false;
                        int check_point = 0;
                        // Draws each sub-task's cell by its index and keeps the reward of the
                        // first one not yet completed. For example, with days completed,
                        // completed, open, open, check_point is day 3's reward. If every day is
                        // completed, check_point stays 0.
                        for (CheckinDailyBean subTask : feedbackBean.getTask().getExtra().getSub_tasks()) {
                            drawProgress(count, subTask);
                            if (!find && !subTask.isIs_completed()) {
                                find = true;
                                check_point = subTask.getReward_point();
                            }
                            count++;
                        }

                        String check_in_success_hint = String.format(getResources().getQuantityString(com.daltedex.veeu.sdk.R.plurals.check_in_success_hint, check_point), check_point);
                        mCheckInView.setText(check_in_success_hint);

                        // The dialog shows the task-level reward_point, not the sub-task reward
                        // used in the button text. Closing it leads to a popup ad request.
                        int reward_point = feedbackBean.getTask().getReward_point();

                        TaskManagerService.getService().showRewardSuccessDialog(getContext(), reward_point, () -> {
                            AdFetchManager.showPopupAd(2928);
                        }, true, true);


                        //发送广播
                        VeeuIntentMaker.rewardBroadcast(feedbackBean.getPoint().getCurrent_point());

                        // Success is recorded under the same task name that was submitted.
                        MonitorAssist.rewardTask("daily_checkin_01", "success", System.currentTimeMillis());
                    } else {
                        Log.d(TAG, "error code:" + response.code());
                        // An automatic check-in (auto true) fails silently, while a tap shows a
                        // toast. The HTTP code and error body are still sent to monitoring.
                        if (!auto)
                            ToastUtil.show(getContext(), checkInFailed);
                        // Reading the error body can throw IOException, so the failure report is
                        // skipped when it does.
                        try {
                            MonitorAssist.rewardTask("daily_checkin_01",
                                    "failure; HTTP status code : " + response.code() + " reason : " + response.errorBody().string(), System.currentTimeMillis());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckinTaskFeedbackBean> call, Throwable t) {
                TLog.d(TAG, "onFailure " + t.toString());
                if (isAlive()) {
                    mTaskLoadingView.setVisibility(View.GONE);
                    AnimationUtil.stopRotateView(mLoadingIconView);
                    // Network failures are not reported to monitoring here, unlike the
                    // error-response branch above.
                    if (!auto)
                        ToastUtil.show(getContext(), checkInFailed);
                }
            }
        });

        // These click events are logged every time the request goes out, whatever the reply turns
        // out to be.
        MonitorAssist.logEventByAppsFlyer("check_in_click");
        MonitorAssist.logEventByFB("check_in_click");
    }

    @Override
    protected void toggleCheckInBtn(boolean on) {
        // White text is set in both states, so any dimmed color set elsewhere is undone.
        mCheckInView.setTextColor(Color.WHITE);
        if (on) {
            mCheckInView.setEnabled(true);
            mCheckInLayout.setEnabled(true);

            // Enabling the button also pre-requests ad 2928, which the reward dialog's callback
            // later shows. Ad 3033 is requested only when hasCachedAd(3033) reports true.
            AdFetchManager.requestAd(2928);
            if (AdFetchManager.hasCachedAd(3033)) {
                AdFetchManager.requestAd(3033);
            }

        } else {
            mCheckInView.setEnabled(false);
            mCheckInLayout.setEnabled(false);
        }
    }

    @Override
    protected void initCheckIn() {
        super.initCheckIn();
        // Replaces whatever text super.initCheckIn set with checkinHint until requestCheckIn's
        // reply rewrites it.
        mCheckInView.setText(checkinHint);
    }

    @Override
    protected void requestCheckIn() {
        VeeuApiService.getTaskByName("daily_checkin_01", new Callback<TaskBean>() {
            @Override
            public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
                if (!isAlive()) {
                    TLog.d(TAG, "isDetached");
                    return;
                }
                if (response.isSuccessful()) {
                    // Stored in the shared checkTask field. The button is enabled exactly when the
                    // task is not complete.
                    checkTask = response.body();
                    boolean checkInEnable = !checkTask.isComplete();
                    toggleCheckInBtn(checkInEnable);

                    int cnt = 0;
                    boolean find = false;
                    boolean fullReward = false;
                    int check_point = 0;
                    List<CheckinDailyBean> checkInSubTasks = checkTask.getExtra().getSub_tasks();
                    // Same scan as in checkIn. fullReward is set when the first uncompleted
                    // sub-task is also the last. For example, with seven days and the first six
                    // completed, cnt reaches 6, which equals size minus 1.
                    for (CheckinDailyBean subTask : checkInSubTasks) {
                        drawProgress(cnt, subTask);
                        if (!find && !subTask.isIs_completed()) {
                            find = true;
                            check_point = subTask.getReward_point();
                            if (cnt == checkInSubTasks.size() - 1) {
                                fullReward = true;
                            }
                        }
                        cnt++;
                    }

                    if (checkInSubTasks != null && !checkInSubTasks.isEmpty() && checkInSubTasks.get(0) != null) {
                        // In that case, check_point takes day one's reward instead of the last
                        // day's.
                        if (fullReward) {  //next unfinished day is the last one: show the first day's reward
                            check_point = checkInSubTasks.get(0).getReward_point();
                        }
                    }

                    // Both strings are built from the same check_point; the enabled state decides
                    // which one the button shows.
                    String check_in_hint = String.format(getResources().getQuantityString(com.daltedex.veeu.sdk.R.plurals.check_in_hint, check_point), check_point);
                    String check_in_success_hint = String.format(getResources().getQuantityString(com.daltedex.veeu.sdk.R.plurals.check_in_success_hint, check_point), check_point);

                    mCheckInView.setText(checkInEnable ? check_in_hint : check_in_success_hint);

                    // Boolean & evaluates both sides but gives the same result as &&. The
                    // automatic check-in passes auto true, so its failures show no toast.
                    if (checkInEnable & initCheckType) {
                        checkIn(true);
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Call<TaskBean> call, Throwable t) {
                TLog.d(TAG, "fail:" + t.toString());
                if (!isAlive()) {
                    TLog.d(TAG, "isDetached");
                    return;
                }

                // A failed fetch is only reported to monitoring; the button keeps its previous
                // state and text.
                MonitorAssist.rewardTask("daily_checkin_01",
                        "failure; msg : " + t.toString(), System.currentTimeMillis());

            }
        });
    }


}
