/*
 * Task center screen that shows a promo banner carousel, a seven-day check-in strip and two task
 * lists (new-user tasks and everything else), and keeps them current from network calls.
 * onActivityCreated wires the views, then fires four independent requests (watching points,
 * check-in state, task list, today's revenue) whose callbacks each update their own section and
 * bail out once the fragment has no activity. Local broadcasts either re-run all four requests or
 * only redraw the main list. The watching-point and task-list responses can arrive in either
 * order, so they share todayWatchingVideoRevenuePoint and isTaskListReady to reconcile. Check-in
 * may be triggered by the user or automatically right after the check-in state shows today is not
 * yet done.
 */
package com.daltedex.veeu.reward.task.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.ad.custom.AdCustomBaseView;
import com.daltedex.veeu.base.VeeuFragment;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.main.message.elements.PromoBannerItem;
import com.daltedex.veeu.main.message.model.PromoInfoHelper;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.CheckinDailyBean;
import com.daltedex.veeu.network.bean.CheckinTaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.network.bean.TaskListBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointSingleBean;
import com.daltedex.veeu.reward.GlideRoundTransform;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.reward.task.adapter.BannerScaleHelper;
import com.daltedex.veeu.reward.task.adapter.CardAdapter;
import com.daltedex.veeu.reward.task.adapter.TaskAdapter;
import com.daltedex.veeu.reward.task.view.widget.BannerRecyclerView;
import com.daltedex.veeu.reward.ui.FloatWindow;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.AnimationUtil;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.DeviceUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.NumberUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VeeuTaskCenterFragment extends VeeuFragment implements SwipeRefreshLayout.OnRefreshListener, PromoInfoHelper.PromoBannerCallback {
    private View mRoot;
    /**
     * Log tag used by every TLog and Log call in this fragment.
     */
    private final String TAG = "VeeuTaskCenterFragment";

    /**
     * Holds an embedded ad that is shown only when the banner fetch returns no items and hidden
     * again when banners exist.
     */
    BBaseMaterialViewCompat mAdContainer;
    ViewGroup bannerLayout;
    ImageView mSingleLayout;
    FrameLayout mSingleLayoutContainer;
    protected CoordinatorLayout cl_task;
    protected ViewGroup mTaskBoardView;
    protected ViewGroup mTaskLoadingView;
    protected ImageView mLoadingIconView;
    ViewGroup mTaskLoadingFailView;
    View mTaskRetryView;
    protected TextView mRevenueDetailsView;
    protected TextView mCheckInView;
    protected View mCheckInLayout;
    protected TextView mCheckInHint;
    protected View mViewDivider;
    RecyclerView mTaskListView;
    RecyclerView mNewUserTaskListView;
    ViewGroup mNewUserTaskBoardView;
    private TaskAdapter mTaskAdapter;
    private TaskAdapter mNewUserTaskAdapter;
    private LinearLayoutManager mTaskListLayoutManager;
    private LinearLayoutManager mBannerLayoutManager;
    private CardAdapter mCardAdapter;
    /**
     * Latest banner list from onBannerSuccess; stays null until the first fetch completes, which
     * onRefresh checks before re-pushing it to the carousel.
     */
    private List<PromoBannerItem> mBanners;
    private BannerScaleHelper mBannerScaleHelper;
    SwipeRefreshLayout mSwipeLayout;
    BannerRecyclerView mBanner;

    View mDay1;
    View mDay2;
    View mDay3;
    View mDay4;
    View mDay5;
    View mDay6;
    View mDay7;

    View mProgressDay1;
    View mProgressDay2;
    View mProgressDay3;
    View mProgressDay4;
    View mProgressDay5;
    View mProgressDay6;
    View mProgressDay7;
    /**
     * Seven day cells and seven progress segments, indexed 0 to 6 by drawProgress; they are built
     * in initCheckIn, so they are null until that runs.
     */
    private View[] mCheckInDayView;
    private View[] mCheckInProgressView;
    /**
     * When true, a check-in state that reports today as uncompleted triggers an automatic check-in
     * with failure toasts suppressed.
     */
    protected Boolean initCheckType = true;
    /**
     * Last check-in task received from requestCheckIn; replaced on every successful response.
     */
    protected TaskBean checkTask;
    protected String checkinHint;
    /**
     * Receives the current coin total each time requestTodayRevenue succeeds; may stay null, in
     * which case updates are skipped.
     */
    protected ICoinsChangeListener coinsChangeListener;
    /**
     * Stays -1 until the watching-income request succeeds; the task list passes whatever value it
     * holds at that moment to new adapters.
     */
    private int todayWatchingVideoRevenuePoint = -1;
    /**
     * Set on the first successful task list; lets a late watching-point response know it must push
     * its value into the already built main adapter.
     */
    private boolean isTaskListReady;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating without a parent means the root's layout params come from whatever container
        // attaches it, not from this layout's own root attributes.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.fragment_task_center, null);
        initView();
        return mRoot;
    }

    /**
     * Looks up every view the rest of the fragment uses; all later methods assume these fields are
     * non-null, so this must run before onActivityCreated.
     */
    private void initView() {
        if (mRoot == null) {
            return;
        }
        bannerLayout = mRoot.findViewById(R.id.ll_banner_layout);
        mSingleLayout = mRoot.findViewById(R.id.single_layout);
        mSingleLayoutContainer = mRoot.findViewById(R.id.single_layout_container);
        cl_task = mRoot.findViewById(R.id.cl_task);
        mTaskListView = mRoot.findViewById(R.id.task_center_recycle_view);
        mNewUserTaskListView = mRoot.findViewById(R.id.task_center_recycle_view_new_user_task);
        mAdContainer = mRoot.findViewById(R.id.ad_container);
        mSwipeLayout = mRoot.findViewById(R.id.swipe_layout);
        mBanner = mRoot.findViewById(R.id.banner_recyclerView);
        mCheckInLayout = mRoot.findViewById(R.id.check_in_layout);
        mNewUserTaskBoardView = mRoot.findViewById(R.id.new_user_task_board);
        mTaskBoardView = mRoot.findViewById(R.id.task_board);
        mTaskLoadingView = mRoot.findViewById(R.id.task_loading);
        mLoadingIconView = mRoot.findViewById(R.id.loading_icon);
        mTaskLoadingFailView = mRoot.findViewById(R.id.network_error);
        mTaskRetryView = mRoot.findViewById(R.id.btn_retry);
        mRevenueDetailsView = mRoot.findViewById(R.id.revenue_details);
        mCheckInView = mRoot.findViewById(R.id.check_in);
        mCheckInHint = mRoot.findViewById(R.id.check_in_hint);
        mViewDivider = mRoot.findViewById(R.id.view_divider);
        mDay1 = mRoot.findViewById(R.id.day1);
        mDay2 = mRoot.findViewById(R.id.day2);
        mDay3 = mRoot.findViewById(R.id.day3);
        mDay4 = mRoot.findViewById(R.id.day4);
        mDay5 = mRoot.findViewById(R.id.day5);
        mDay6 = mRoot.findViewById(R.id.day6);
        mDay7 = mRoot.findViewById(R.id.day7);
        mProgressDay1 = mRoot.findViewById(R.id.progress_day1);
        mProgressDay2 = mRoot.findViewById(R.id.progress_day2);
        mProgressDay3 = mRoot.findViewById(R.id.progress_day3);
        mProgressDay4 = mRoot.findViewById(R.id.progress_day4);
        mProgressDay5 = mRoot.findViewById(R.id.progress_day5);
        mProgressDay6 = mRoot.findViewById(R.id.progress_day6);
        mProgressDay7 = mRoot.findViewById(R.id.progress_day7);

        mTaskRetryView.setOnClickListener((View view) -> {
            retry();
        });
        mRevenueDetailsView.setOnClickListener((View view) -> {
            gotoRevenueDetails();
        });
        // Both the check-in label and its surrounding layout call checkIn; toggleCheckInBtn
        // disables both together so neither stays clickable after a check-in.
        mCheckInView.setOnClickListener((View view) -> {
            checkIn();
        });
        mCheckInLayout.setOnClickListener((View view) -> {
            checkIn();
        });
    }


    /**
     * Sets up the horizontally scrolling banner carousel and starts an asynchronous banner fetch
     * whose result comes back through onBannerSuccess.
     */
    private void initBanner() {
        TLog.i(TAG, "initBanner");
        // Pull-to-refresh on the banner area routes to onRefresh, which re-fetches banners only.
        mSwipeLayout.setOnRefreshListener(this);
        //recyclerView设置水平方向的LinearLayoutManager线性布局管理器
        mBannerLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mBanner.setLayoutManager(mBannerLayoutManager);
        //创建并且设置Adapter
        mCardAdapter = new CardAdapter(getActivity());
        mBanner.setAdapter(mCardAdapter);
        //BannerRecyclerView的辅助类
        mBannerScaleHelper = new BannerScaleHelper();
        // The scale helper starts on position 1000 rather than 0.
        mBannerScaleHelper.setFirstItemPos(1000);
        //把RecyclerView加入到BannerScaleHelper中处理;
        mBannerScaleHelper.attachToRecyclerView(mBanner);
        PromoInfoHelper.getInstance().asyncGetBanners(3, this);
    }

    public void setCoinsChangeListener(ICoinsChangeListener coinsChangeListener) {
        this.coinsChangeListener = coinsChangeListener;
    }

    protected View getCheckInView() {
        return mCheckInView;
    }

    protected View getRevenueDetailsView() {
        return mRevenueDetailsView;
    }

    /**
     * Order matters: initBanner, initCheckIn and initTaskList need the views from onCreateView,
     * and initCheckIn must fill the day arrays before any check-in response calls drawProgress.
     * With no network only the error view is shown and nothing is requested; the retry button
     * repeats the requests later.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBanner();
        initCheckIn();
        initTaskList();
        if (!NetworkUtil.isConnected(getContext())) {
            showNetworkErrorView();
        } else {
            requestTodayWatchingPoint();
            requestCheckIn();
            requestTaskList();
            requestTodayRevenue();
        }
        // The receiver stays registered until onDestroy, so broadcasts still update the lists
        // while the fragment is paused or off screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("INTENT_ACTION_COMMIT_TASK_SUCCESS");
        filter.addAction("INTENT_ACTION_SHARE_VIDEO");
        filter.addAction("INTENT_ACTION_INCENTIVE_AD");
        filter.addAction("INTENT_ACTION_LOGIN_SUCCESS");
        filter.addAction("INTENT_ACTION_UPLOAD_VIDEO");
        filter.addAction("INTENT_ACTION_WATCH_VIDEO");
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(receiver, filter);
        AdFetchManager.requestAd(2844);
    }

    /**
     * Shows the error panel with its retry button and hides the spinner; the task panels keep
     * whatever visibility they already had.
     */
    private void showNetworkErrorView() {
        mTaskLoadingFailView.setVisibility(View.VISIBLE);
        AnimationUtil.stopRotateView(mLoadingIconView);
        mTaskLoadingView.setVisibility(View.GONE);
    }

    /**
     * With show true, hides the error panel and all task panels so only the spinner is visible;
     * with show false it only hides the spinner container.
     */
    private void showLoadingView(boolean show) {
        mTaskLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        AnimationUtil.rotateView(mLoadingIconView);
        if (show) {
            mTaskLoadingFailView.setVisibility(View.GONE);
            mTaskBoardView.setVisibility(View.GONE);
            mTaskListView.setVisibility(View.GONE);
            mNewUserTaskListView.setVisibility(View.GONE);
            mNewUserTaskBoardView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the task panels and the error panel: true shows both task boards and lists
     * and hides the error view, false does the opposite.
     */
    private void showTaskListView(boolean show) {
        AnimationUtil.stopRotateView(mLoadingIconView);
        mTaskLoadingFailView.setVisibility(show ? View.GONE : View.VISIBLE);
        mTaskBoardView.setVisibility(show ? View.VISIBLE : View.GONE);
        mTaskListView.setVisibility(show ? View.VISIBLE : View.GONE);
        mNewUserTaskListView.setVisibility(show ? View.VISIBLE : View.GONE);
        mNewUserTaskBoardView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the local broadcasts registered in onActivityCreated; a task commit re-runs all four
     * requests, while every other action only redraws the existing main list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            // A share-video broadcast is dropped when the task service reports no pending share
            // reward, so it does not trigger a redraw.
            if ("INTENT_ACTION_SHARE_VIDEO".equals(intent.getAction())
                    && !TaskManagerService.getService().needShareReward()) {
                TLog.d("VeeuIntentMaker", "Share video: already GET or FINISH, or not finish in stash description.");
                return;
            }
            switch (intent.getAction()) {
                case "INTENT_ACTION_COMMIT_TASK_SUCCESS":
                    requestTodayWatchingPoint();
                    requestCheckIn();
                    requestTaskList();
                    requestTodayRevenue();
                    break;
                default:
                    TLog.d(TAG, "receive action: " + intent.getAction() + "   to refresh list.");
                    if (mTaskAdapter != null) {
                        mTaskAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    private LocalBroadcastManager broadcastManager;

    /**
     * Retry button handler; re-checks connectivity and, when online, shows the spinner and repeats
     * the same four requests as the initial load.
     */
    void retry() {
        if (!NetworkUtil.isConnected(getContext())) {
            showNetworkErrorView();
        } else {
            showLoadingView(true);
            requestTodayWatchingPoint();
            requestCheckIn();
            requestTaskList();
            requestTodayRevenue();
        }
    }

    /**
     * Logged-out users get the login dialog instead; otherwise a web page is opened whose address
     * carries the stored access token as a query parameter.
     */
    void gotoRevenueDetails() {
        if (!VeeuApiService.isLogIn()) {
            FeedsLoginManager.loginWithDialog(getActivity(), 0);
            return;
        }
        String curl = "https://www.rewardvideo.example/page/incentive_coins.html?access_token=" + SPUtils.getIns().getToken();
        VeeuIntentMaker.launchWebview(getActivity(), getString(R.string.coins_web_title), curl, "coins");
    }

    /**
     * User-initiated check-in, so failures show a toast.
     */
    void checkIn() {
        checkIn(false);
    }

    /**
     * Commits today's check-in. isInit is true only for the automatic call from requestCheckIn,
     * where a failure must stay silent instead of showing a toast. Returns early for logged-out
     * users (login dialog), no network (toast) or an emulator (toast), before any request is made.
     */
    protected void checkIn(final boolean isInit) {
        if (!VeeuApiService.isLogIn()) {
            FeedsLoginManager.loginWithDialog(getActivity(), 0);
            return;
        }
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtil.show(getContext(), getString(R.string.no_internet_connection));
            return;
        }
        if(DeviceUtil.isEmulator(getContext())){
            ToastUtil.show(getContext(), "You are an emulator!");
            return;
        }
        final String check_in_failed = getString(R.string.check_in_failed);
        // The spinner overlay stays up until the commit response or failure arrives; both
        // callbacks hide it again.
        mTaskLoadingView.setVisibility(View.VISIBLE);
        AnimationUtil.rotateView(mLoadingIconView);
        VeeuApiService.commitCheckinTask("daily_checkin_01", new Callback<CheckinTaskFeedbackBean>() {
            @Override
            public void onResponse(Call<CheckinTaskFeedbackBean> call, Response<CheckinTaskFeedbackBean> response) {
                TLog.d(TAG, "onResponse " + response.isSuccessful());
                // The response can arrive after the fragment lost its activity; touching views or
                // resources then is skipped.
                if (!isAlive()) {
                    return;
                }
                mTaskLoadingView.setVisibility(View.GONE);
                AnimationUtil.stopRotateView(mLoadingIconView);
                if (response.isSuccessful()) {
                    CheckinTaskFeedbackBean checkinBean = response.body();
                    // A successful commit means today is done, so the button switches to its
                    // completed, disabled state.
                    VeeuTaskCenterFragment.this.toggleCheckInBtn(false);
                    int todayRevenuePoint = checkinBean.getPoint().getToday_revenue_point();
                    String todayRevenueCoins = String.format(getResources().getQuantityString(R.plurals.today_revenue_coins, todayRevenuePoint), NumberUtil.beautify(todayRevenuePoint));
                    mRevenueDetailsView.setText(todayRevenueCoins);
                    List<CheckinDailyBean> subTasks = checkinBean.getTask().getExtra().getSub_tasks();
                    // toAchieve becomes the reward of the first day not yet completed; if every
                    // day is completed, the first day's reward is used. Example with rewards 10,
                    // 20, 30 and the first two days done: the loop sets 30. With all three done,
                    // found stays false and toAchieve becomes 10.
                    int toAchieve = 0;
                    int j = 0;
                    boolean found = false;
                    // 取第一个未完成的签到奖励
                    for (CheckinDailyBean daily : subTasks) {
                        VeeuTaskCenterFragment.this.drawProgress(j++, daily);
                        if (!found && !daily.isIs_completed()) {
                            toAchieve = daily.getReward_point();
                            found = true;
                        }
                    }
                    if(subTasks != null && subTasks.get(0) != null && !found) {
                        toAchieve = subTasks.get(0).getReward_point();
                    }
                    String checkinHintText = String.format(getResources().getQuantityString(R.plurals.check_in_success_hint, toAchieve), toAchieve);
                    mCheckInHint.setText(checkinHintText);

                    // The dialog variant follows the A/B test in isNewSpinBetStyle; both variants
                    // receive the same reward amount and the same popup-ad action for when the
                    // dialog is done.
                    int rewardAmount = checkinBean.getTask().getReward_point();
                    if (isNewSpinBetStyle()) {
                        TaskManagerService.getService().showRewardSuccessDialog2(getContext(), rewardAmount,
                                () -> AdFetchManager.showPopupAd(2928),
                                true, true);
                    } else {
                        TaskManagerService.getService().showRewardSuccessDialog(getContext(), rewardAmount,
                                () -> AdFetchManager.showPopupAd(2928),
                                true, true);
                    }
                    // Broadcasts the new coin total so other screens can update.
                    VeeuIntentMaker.rewardBroadcast(checkinBean.getPoint().getCurrent_point());
                    MonitorAssist.rewardTask("daily_checkin_01", "success", System.currentTimeMillis());
                } else {
                    Log.d(TAG, "error code:" + response.code());
                    if (!isInit) {
                        ToastUtil.show(getContext(), check_in_failed);
                    }
                    // Reading the error body can throw IOException; the failure is then only
                    // printed and the monitoring event is not sent.
                    try {
                        MonitorAssist.rewardTask("daily_checkin_01", "failure; HTTP status code : " + response.code() + " reason : " + response.errorBody().string(), System.currentTimeMillis());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckinTaskFeedbackBean> call, Throwable t) {
                TLog.d(TAG, "onFailure " + t.toString());
                if (!isAlive()) {
                    return;
                }
                mTaskLoadingView.setVisibility(View.GONE);
                AnimationUtil.stopRotateView(mLoadingIconView);
                if (!isInit) {
                    ToastUtil.show(getContext(), check_in_failed);
                }
            }
        });
        // These click events are logged as soon as the request is sent, regardless of how it ends.
        MonitorAssist.logEventByAppsFlyer("check_in_click");
        MonitorAssist.logEventByFB("check_in_click");
    }

    /**
     * Sets the check-in button's label and enabled state. When check-in is still available it also
     * requests ads ahead of time: always placement 2928, and one variant-specific placement only
     * when hasCachedAd reports true for it.
     */
    protected void toggleCheckInBtn(boolean showCheckIn) {
        mCheckInView.setTextColor(Color.WHITE);
        if (showCheckIn) {
            mCheckInView.setText(getString(R.string.veeu_task_check_in_uncompleted));
            mCheckInView.setEnabled(true);
            mCheckInLayout.setEnabled(true);
            AdFetchManager.requestAd(2928);
            if (isNewSpinBetStyle()) {
                if (AdFetchManager.hasCachedAd(3034)) {
                    AdFetchManager.requestAd(3034);
                }
            } else {
                if (AdFetchManager.hasCachedAd(3033)) {
                    AdFetchManager.requestAd(3033);
                }
            }
        } else {
            mCheckInView.setText(getString(R.string.veeu_task_check_in_completed));
            mCheckInView.setEnabled(false);
            mCheckInLayout.setEnabled(false);
        }
    }

    /**
     * True for any A/B value other than "old_adsui"; a missing value falls back to "old_adsui", so
     * the old style is the default.
     */
    private boolean isNewSpinBetStyle() {
        return !"old_adsui".equals(BiuSdk.getBiuCallback().getABtestStringValue("veeu_adsui_fb_test", "old_adsui"));
    }

    /**
     * Fills one day cell and its progress segment. Positions outside 0 to 6 are ignored, so a
     * server list longer than seven days draws only the first seven. A null bean draws the
     * placeholder state: label "days" text plus pos+1, reward 0 and every part disabled.
     */
    protected void drawProgress(int pos, CheckinDailyBean dailyBean) {
        if (pos < 0 || pos > mCheckInDayView.length - 1) {
            return;
        }
        TextView txt_day = mCheckInDayView[pos].findViewById(R.id.check_in_day);
        txt_day.setText(dailyBean != null ? dailyBean.getDisplay() : ("" + getText(R.string.veeu_reward_days) + (pos + 1)));
        TextView check_logo = mCheckInDayView[pos].findViewById(R.id.check_in_logo);
        // The enabled flag marks completion; a completed day shows its logo, dot and line enabled.
        check_logo.setEnabled(dailyBean != null && dailyBean.isIs_completed());
        check_logo.setText(String.valueOf(dailyBean != null ? dailyBean.getReward_point() : 0));

        View dot = mCheckInProgressView[pos].findViewById(R.id.check_in_dot);
        // Dot and line are looked up with null checks, so a progress view that lacks one of them
        // is still handled.
        if (dot != null) {
            dot.setEnabled(dailyBean != null && dailyBean.isIs_completed());
        }
        View line = mCheckInProgressView[pos].findViewById(R.id.check_in_line);
        if (line != null) {
            line.setEnabled(dailyBean != null && dailyBean.isIs_completed());
        }
    }

    /**
     * Builds the day arrays from the fields found in initView and draws all seven days in their
     * empty state, with a hint for zero coins, until requestCheckIn or checkIn supplies real data.
     */
    protected void initCheckIn() {
        mCheckInDayView = new View[]{mDay1, mDay2, mDay3, mDay4, mDay5, mDay6, mDay7};
        mCheckInProgressView = new View[]{mProgressDay1, mProgressDay2, mProgressDay3, mProgressDay4, mProgressDay5, mProgressDay6, mProgressDay7};

        for (int i = 0; i < mCheckInDayView.length; i++) {
            drawProgress(i, null);
        }
        String checkinHintText = String.format(getResources().getQuantityString(R.plurals.check_in_hint, 0), 0);
        mCheckInHint.setText(checkinHintText);
    }

    /**
     * Both task lists are vertical and share one divider decoration instance; the spinner is shown
     * here and stays up until the task list request succeeds.
     */
    private void initTaskList() {
        mTaskListLayoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        mTaskListView.setLayoutManager(mTaskListLayoutManager);
        // Item spacing and divider thickness are both one_dp, so each divider fills the gap below
        // its item; ad_no_padding sets the left and right inset.
        ItemDefaultDecoration dividers = new ItemDefaultDecoration(getContext().getResources(), ContextUtil.getCustomAttrValue(getContext(), R.attr.veeu_feedslist_divider), R.dimen.one_dp, R.dimen.one_dp, R.dimen.ad_no_padding);
        mTaskListView.addItemDecoration(dividers);


        LinearLayoutManager newUserManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        mNewUserTaskListView.setLayoutManager(newUserManager);
        mNewUserTaskListView.addItemDecoration(dividers);

        showLoadingView(true);
    }

    /**
     * Logged-out users see a fixed placeholder and no request is made. Otherwise, on success the
     * coin listener gets the current total and the label shows today's revenue in its plural form;
     * failures are only logged.
     */
    private void requestTodayRevenue() {
        if (!VeeuApiService.isLogIn()) {
            String todayRevenueCoins = getString(R.string.today_revenue_coins_no_login);
            mRevenueDetailsView.setText(todayRevenueCoins);
            return;
        }
        VeeuApiService.getIncentivePoint(new Callback<VeeuIncentivePointBean>() {
            @Override
            public void onResponse(Call<VeeuIncentivePointBean> call,
                                   Response<VeeuIncentivePointBean> response) {
                if (!isAlive()) {
                    TLog.d(TAG, "isDetached");
                    return;
                }
                if (response.isSuccessful()) {
                    VeeuIncentivePointBean body = response.body();
                    int todayRevenuePoint = body.getToday_revenue_point();
                    if (coinsChangeListener != null) {
                        coinsChangeListener.onCoinsChange(body.getCurrent_point());
                    }
                    String todayRevenueCoins = String.format(getResources().getQuantityString(R.plurals.today_revenue_coins, todayRevenuePoint), NumberUtil.beautify(todayRevenuePoint));
                    mRevenueDetailsView.setText(todayRevenueCoins);
                }
            }

            @Override
            public void onFailure(Call<VeeuIncentivePointBean> call, Throwable t) {
                TLog.d(TAG, "fail:" + t.toString());
            }
        });
    }

    /**
     * The fragment counts as alive while attached to an activity; callbacks check this before
     * touching views or resources.
     */
    protected boolean isAlive() {
        return getActivity() != null;
    }

    /**
     * Fetches today's check-in task and draws its state: button, seven days and hint. The hint
     * uses the same first-uncompleted-or-first-day reward rule as checkIn, but chooses between the
     * "check in" and "checked in" wording by the task's own completion flag.
     */
    protected void requestCheckIn() {
        VeeuApiService.getTaskByName("daily_checkin_01", new Callback<TaskBean>() {
            @Override
            public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
                if (!isAlive()) {
                    TLog.d(TAG, "isDetached");
                    return;
                }
                if (response.isSuccessful()) {
                    checkTask = response.body();
                    boolean isUncompleted = !checkTask.isComplete();
                    VeeuTaskCenterFragment.this.toggleCheckInBtn(isUncompleted);
                    int index = 0;
                    int toAchieve = 0;
                    boolean found = false;
                    List<CheckinDailyBean> subTasks = checkTask.getExtra().getSub_tasks();
                    for (CheckinDailyBean subTask : subTasks) {
                        VeeuTaskCenterFragment.this.drawProgress(index++, subTask);
                        if (!found && !subTask.isIs_completed()) {
                            toAchieve = subTask.getReward_point();
                            found = true;
                        }
                    }
                    if(subTasks != null && subTasks.get(0) != null && !found) {
                        toAchieve = subTasks.get(0).getReward_point();
                    }
                    String checkinHintText = String.format(getResources().getQuantityString(R.plurals.check_in_hint, toAchieve), toAchieve);
                    String checkinSuccessHintText = String.format(getResources().getQuantityString(R.plurals.check_in_success_hint, toAchieve), toAchieve);
                    mCheckInHint.setText(isUncompleted ? checkinHintText : checkinSuccessHintText);
                    // Automatic check-in runs with isInit true, so a failed attempt here gives no
                    // toast; a successful one shows the reward dialog just like a manual tap.
                    if (isUncompleted && initCheckType) {
                        checkIn(true);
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
                // Only a monitoring event is sent on failure; the check-in strip keeps its
                // placeholder state.
                MonitorAssist.rewardTask("daily_checkin_01", "failure; msg : " + t.toString(), System.currentTimeMillis());
            }
        });
    }

    /**
     * Appends tasks of type "login" to the new-user list and all others to the main list, keeping
     * their order. The output lists are not cleared first, so callers pass fresh lists.
     */
    private void splitTaskList(ArrayList<BaseTaskBean> listTotal,
                               ArrayList<BaseTaskBean> mainTaskList,
                               ArrayList<BaseTaskBean> newUserTaskList) {
        Objects.requireNonNull(listTotal);
        Objects.requireNonNull(mainTaskList);
        Objects.requireNonNull(newUserTaskList);
        for (BaseTaskBean bean : listTotal) {
            if ("login".equals(bean.getTask_type())) {
                newUserTaskList.add(bean);
            } else {
                mainTaskList.add(bean);
            }
        }
    }

    /**
     * Fetches today's video-watching points. If the task list is already shown, the value is
     * pushed into the main adapter and it redraws; otherwise it is only stored and handed to the
     * adapters when the task list arrives.
     */
    private void requestTodayWatchingPoint() {
        VeeuApiService.getWatchingIncomeIncentivePoint(new Callback<VeeuIncentivePointSingleBean>() {
            @Override
            public void onResponse(Call<VeeuIncentivePointSingleBean> call, Response<VeeuIncentivePointSingleBean> response) {
                if (response.isSuccessful()) {
                    VeeuIncentivePointSingleBean body = response.body();
                    todayWatchingVideoRevenuePoint = body.getToday_revenue_point();
                    if (isTaskListReady && mTaskAdapter != null) {
                        TLog.w(TAG, "Warning: getWatchingIncomeIncentivePoint is later than fetching task list. Refresh task list ~");
                        mTaskAdapter.setTodayWatchingPoint(todayWatchingVideoRevenuePoint);
                        mTaskAdapter.notifyDataSetChanged();
                    }
                } else {
                    TLog.e(TAG, "Error: getWatchingIncomeIncentivePoint " + response.code());
                }
            }

            @Override
            public void onFailure(Call<VeeuIncentivePointSingleBean> call, Throwable t) {
                TLog.e(TAG, "Error: getWatchingIncomeIncentivePoint " + t.toString());
            }
        });
    }

    /**
     * Protected hook that builds the adapter for both task lists, so a subclass can supply a
     * different adapter.
     */
    protected TaskAdapter getTaskAdapter(Fragment fragment, List<BaseTaskBean> list, int todayWatchingVideoRevenuePoint) {
        return new TaskAdapter(this, list, todayWatchingVideoRevenuePoint);
    }

    /**
     * Loads the task list through the task service. On success the spinner gives way to the task
     * panels even when the result is empty; on failure the error view with its retry button is
     * shown.
     */
    private void requestTaskList() {
        TaskManagerService.getService().requestTaskList(new TaskManagerService.TaskListWatcher() {
            @Override
            public void onSuccess(TaskListBean taskListBean) {
                if (!isAlive()) {
                    TLog.d(TAG, "isDetached");
                    return;
                }
                isTaskListReady = true;
                showTaskListView(true);
                showLoadingView(false);
                if (taskListBean == null || taskListBean.getTasks() == null) {
                    return;
                }
                ArrayList<BaseTaskBean> mainTaskList = new ArrayList<>();
                ArrayList<BaseTaskBean> newUserTaskList = new ArrayList<>();
                ArrayList<BaseTaskBean> listTotal = new ArrayList<>();
                // Tasks the service reports as not on shelf are logged and dropped before the
                // split.
                for (BaseTaskBean bean : taskListBean.getTasks()) {
                    if (TaskManagerService.getService().isTaskOnShelf(bean)) {
                        listTotal.add(bean);
                    } else {
                        TLog.w(TAG, "##### Abolish task: " + bean);
                    }
                }
                TLog.d(TAG, "total size: " + listTotal.size());
                splitTaskList(listTotal, mainTaskList, newUserTaskList);
                TLog.d(TAG, "daily: " + mainTaskList.size());
                TLog.d(TAG, "newer: " + newUserTaskList.size());
                // New adapters are built on every success, each receiving the watching-point value
                // known at that moment, or -1 if it has not arrived yet.
                mTaskAdapter = getTaskAdapter(VeeuTaskCenterFragment.this, mainTaskList, todayWatchingVideoRevenuePoint);
                mTaskListView.setAdapter(mTaskAdapter);
                mTaskAdapter.notifyDataSetChanged();

                mNewUserTaskAdapter = getTaskAdapter(VeeuTaskCenterFragment.this, newUserTaskList, todayWatchingVideoRevenuePoint);
                mNewUserTaskListView.setAdapter(mNewUserTaskAdapter);
                mNewUserTaskAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                if (!isAlive()) {
                    TLog.d(TAG, "isDetached");
                    return;
                }
                showNetworkErrorView();
            }
        });
    }

    /**
     * Each time the fragment becomes visible, the floating window is dismissed.
     */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        FloatWindow.getInstance().dismiss();
    }

    /**
     * Redraws both lists so state changed on other screens, such as finished tasks, shows up when
     * returning here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mTaskAdapter != null) {
            mTaskAdapter.notifyDataSetChanged();
        }
        if (mNewUserTaskAdapter != null) {
            mNewUserTaskAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the page becomes visible, the task list already cached by the service is re-split into
     * the existing adapters without a new request. This can run before any adapter exists, so the
     * null checks skip the update until requestTaskList has built them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            TaskListBean taskList = TaskManagerService.getService().getTaskList();
            if (taskList == null) {
                return;
            }
            ArrayList<BaseTaskBean> tasks = taskList.getTasks();
            if (tasks == null) {
                return;
            }
            ArrayList<BaseTaskBean> mainTaskList = new ArrayList<>();
            ArrayList<BaseTaskBean> newUserTaskList = new ArrayList<>();
            splitTaskList(tasks, mainTaskList, newUserTaskList);
            if (mTaskAdapter != null) {
                mTaskAdapter.setList(mainTaskList);
                mTaskAdapter.notifyDataSetChanged();
            }
            if (mNewUserTaskAdapter != null) {
                mNewUserTaskAdapter.setList(newUserTaskList);
                mNewUserTaskAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the receiver registered in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(receiver);
    }

    /**
     * Pull-to-refresh for the banner area only; task lists and check-in are not re-requested.
     */
    @Override
    public void onRefresh() {
        TLog.i(TAG, "onRefresh");
        // The refresh spinner is held for 1.5 s and then stopped. The banners are then fetched
        // again.
        new Handler().postDelayed(() -> {
            mSwipeLayout.setRefreshing(false);
            PromoInfoHelper.getInstance().asyncGetBanners(3, this);
            // The new fetch is asynchronous, so the list from the previous fetch is pushed again
            // here and the carousel is scrolled smoothly to its current item; fresh data arrives
            // later through onBannerSuccess.
            if (mBanners != null) {
                mBannerScaleHelper.setCurrentItem(mBannerScaleHelper.getCurrentItem(), true);
                mCardAdapter.setList(mBanners);
                mCardAdapter.notifyDataSetChanged();
            }
        }, 1500);
    }

    /**
     * Receives fetched banners, possibly off the main thread, so all view work is posted with
     * runOnUiThread and skipped once the fragment has no activity. One banner is shown as a single
     * static image; two or more go to the carousel; null or empty hides the banner area and shows
     * an embedded ad in its place.
     */
    @Override
    public void onBannerSuccess(List<PromoBannerItem> list) {
        TLog.i(TAG, "onBannerSuccess");
        mBanners = list;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (mBanners != null && mBanners.size() > 0) {
                    mAdContainer.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.VISIBLE);
                    // A single banner hides the swipe layout that holds the carousel and shows the
                    // image view, so the carousel never scrolls over one item.
                    if(mBanners.size() == 1) {
                        mSingleLayout.setVisibility(View.VISIBLE);
                        mSwipeLayout.setVisibility(View.GONE);
                        PromoBannerItem promoBannerItem = mBanners.get(0);
                        if(promoBannerItem != null) {
                            // The image is fitted and then rounded. Both listener methods return
                            // false, so Glide still applies its normal result or error handling
                            // after the warning is logged.
                            Glide.with(getContext().getApplicationContext())
                                    .load(promoBannerItem.getImageUrl())
                                    .crossFade()
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            TLog.w(TAG, "glide onException");
                                            e.printStackTrace();
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            return false;
                                        }
                                    })
                                    .transform(new FitCenter(getActivity()), new GlideRoundTransform(getActivity()))
                                    .into(mSingleLayout);
                            // Tapping the single banner opens its target page in the in-app web
                            // view.
                            mSingleLayoutContainer.setOnClickListener(v ->
                                    VeeuIntentMaker.launchWebview(getContext(), "", promoBannerItem.getUrl(),
                                            "banner_card_single"));
                        }
                    } else {
                        mSingleLayout.setVisibility(View.GONE);
                        mSwipeLayout.setVisibility(View.VISIBLE);
                    }
                    // The carousel adapter gets the list in the single-banner case as well, while
                    // its swipe layout is hidden.
                    if (mCardAdapter != null) {
                        mCardAdapter.setList(mBanners);
                        mCardAdapter.notifyDataSetChanged();
                    }
                } else {
                    TLog.d(TAG, "no banner");
                    bannerLayout.setVisibility(View.GONE);
                    // Both ad callbacks are empty, so the outcome of the embedded ad load does not
                    // affect this screen.
                    AdFetchManager.showEmbeddedAd(2835, "task_banner", mAdContainer, new AdCustomBaseView(R.layout.ad_banner_template), new AdFetchManager.IAdCallback() {
                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                }
            });
        }
    }

    /**
     * Divider decoration for vertical linear lists: getItemOffsets reserves mSpaceSize below each
     * item and onDraw paints a color strip mDividerSize tall at the bottom edge of each visible
     * child.
     */
    private class ItemDefaultDecoration extends RecyclerView.ItemDecoration {
        private int mDividerSize;
        private int mSpaceSize;
        private Drawable mDivider;
        /**
         * Set from the layout manager in getItemOffsets, so it holds the default 0 until the first
         * layout pass; onDraw draws only when it equals VERTICAL.
         */
        private int mOrientation;
        private int mMarginSize;

        /**
         * dividerColorId is passed to Resources.getColor as a color resource id; the other three
         * ids are dimensions converted to whole pixels.
         */
        public ItemDefaultDecoration(Resources resource, int dividerColorId, @DimenRes int spaceDimenId, @DimenRes int dividerSizeId, @DimenRes int marginDimenId) {
            mDividerSize = resource.getDimensionPixelSize(dividerSizeId);
            mSpaceSize = resource.getDimensionPixelSize(spaceDimenId);
            mDivider = new ColorDrawable(resource.getColor(dividerColorId));
            mMarginSize = resource.getDimensionPixelSize(marginDimenId);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (mOrientation == OrientationHelper.VERTICAL) {
                drawVertical(c, parent);
            }
        }

        /**
         * Each divider spans the list width minus padding and mMarginSize on both sides, from the
         * child's bottom plus its bottom margin down by mDividerSize. Example: a child ending at y
         * 200 with no margin and a 3 px divider gets bounds 200 to 203.
         */
        private void drawVertical(Canvas c, RecyclerView parent) {
            int left = parent.getPaddingLeft() + mMarginSize;
            int right = parent.getWidth() - parent.getPaddingRight() - mMarginSize;
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                int itemId = parent.getChildLayoutPosition(parent.getChildAt(i));
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDividerSize;
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        /**
         * Casts the layout manager to LinearLayoutManager, so this decoration works only on lists
         * that use one. Horizontal lists get no extra offset.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            mOrientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            if (mOrientation == OrientationHelper.VERTICAL) {
                outRect.set(0, 0, 0, mSpaceSize);
            }
        }
    }

    /**
     * Callback for the total coin count, called from requestTodayRevenue with the current point
     * value returned by the server.
     */
    public interface ICoinsChangeListener {
        void onCoinsChange(int coinsPoint);
    }
}
