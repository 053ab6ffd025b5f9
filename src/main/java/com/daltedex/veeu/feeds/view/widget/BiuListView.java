/*
 * Builds a feed list that adds community and top-banner rows, video autoplay rules and a reward
 * system on top of the shared feed list base. generate copies two feature flags into static
 * fields, picks a view holder for each numeric view type, starts ad prefetching and then runs the
 * private constructor. That constructor registers a local broadcast receiver, sets up the floating
 * reward ball and may schedule a delayed login notice. The receiver turns task broadcasts into
 * saved task completions held by TaskManagerService, and both the date-change path and the
 * reward-ball setup store today's completion count for the ball task. onResume and onPause show
 * and hide the floating ball, and onDestroy releases the counter and the receiver.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.BiuConfigManger;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.IBiuRewardCallback;
import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.view.items.ErrorContentItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.viewholder.BaseViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.DefaultViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.EmptyViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ErrorContentViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.ItemAdShortVideoViewHolder;
import com.daltedex.veeu.feeds.view.viewholder.Veeu1PicTextHolder;
import com.daltedex.veeu.feeds.view.viewholder.Veeu1QuizTextHolder;
import com.daltedex.veeu.feeds.view.viewholder.Veeu3PicTextHolder;
import com.daltedex.veeu.feeds.view.viewholder.VeeuBannerHolder;
import com.daltedex.veeu.feeds.view.viewholder.VeeuPostContentHolderWrap;
import com.daltedex.veeu.main.FeedsSwipeGuideDialog;
import com.daltedex.veeu.main.community.VeeuCommunitiesHolder;
import com.daltedex.veeu.main.community.item.VeeuCommnuitiesItem;
import com.daltedex.veeu.main.community.item.VeeuTopBannerItem;
import com.daltedex.veeu.main.view.items.EmptyItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.network.bean.ThirdPartyInfo;
import com.daltedex.veeu.reward.RewardConditionManager;
import com.daltedex.veeu.reward.StorageManager;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.reward.ui.FloatWindow;
import com.daltedex.veeu.reward.ui.RewardBallView;
import com.daltedex.veeu.reward.watchVideo.RewardCounter;
import com.daltedex.veeu.reward.watchVideo.RewardServiceImpl;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.ScreenUtil;
import com.daltedex.veeu.util.TLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Instances made through generate get the full reward and broadcast setup. The public constructor
 * only records the screen height, so its instances have no receiver and no reward counter, and
 * onDestroy then skips both releases.
 */
public class BiuListView extends FeedsListView {
    private static final String TAG = "BiuListView";

    /**
     * Full screen height in pixels, read once at construction. onScrolled probes at this y to find
     * the bottom row and compares that row's midpoint against it.
     */
    private int screenHeight;

    private VeeuBannerHolder mVeeuBannerHolder;

    @Override
    protected void showNotifyWhenNoData() {
        showNotifyToastView(getResources().getString(R.string.nothing_new));
    }

    @Override
    public void onItemClickAt(FeedsBaseItem postContent, int position) {
    }

    @Override
    protected FeedsBaseItem getHeaderItem() {
        // The top banner row appears only when the raiders flag from the latest generate call is
        // on and VeeuApiService.isCNtoken() is false. The item is also stored in
        // veeuTopBannerItem, and a null return means no header.
        if (raidersEnable && !VeeuApiService.isCNtoken()) {
            veeuTopBannerItem = new VeeuTopBannerItem();
            return veeuTopBannerItem;
        } else {
            return null;
        }
    }

    @Override
    protected FeedsBaseItem getCustomItem() {
        // Uses the same gate as the header but with the community flag. The item is kept in
        // veeuCommnuitiesItem because removeOtherItems and restoreOtherItems take it out of the
        // adapter data and put it back.
        if (meetCondition()) {
            veeuCommnuitiesItem = new VeeuCommnuitiesItem();
            return veeuCommnuitiesItem;
        } else
            return null;
    }

    private boolean meetCondition() {
        return communityEnable && !VeeuApiService.isCNtoken();
    }

    @Override
    protected boolean isAllowToAutoPlay() {
        // Immersion mode always autoplays; outside it, the config's auto-play switch decides.
        if (isInImmersionMode())
            return true;
        else
            return BiuConfigManger.getConfig().isAuto_play();
    }

    /* (non-Javadoc)
     * Called when the scroll position of this view changes. Subclasses should use
     * this method to track the RecyclerView."s current scroll position.
     *
     * @param recyclerView The RecyclerView whose scroll position has changed.
     * @param dx           The amount of horizontal scroll.
     * @param dy           The amount of vertical scroll.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        ArrayList<FeedsBaseItem> dataList = mAdapter.getData();
        if (dataList != null && dataList.size() > 0) {
            // Data indexes are taken as layout positions minus one, so position 0 maps to -1 and
            // fails the start >= 0 check. Requiring end > start also means nothing happens when a
            // single row fills the view.
            int start = mLayoutManager.findFirstVisibleItemPosition() - 1;
            int end = mLayoutManager.findLastVisibleItemPosition() - 1;
            if (start >= 0 && end < dataList.size() && end > start) {
                FeedsBaseItem startItem = dataList.get(start);
                // findChildViewUnder(0, 0) returns the child at the top-left corner, which is
                // treated as the first visible row.
                View startView = recyclerView.findChildViewUnder(0, 0);
                if (startView != null) {
                    int bottom = startView.getBottom();
                    int height = bottom - startView.getTop();
                    // A top video is stopped once half or more of it has scrolled off. With height
                    // 400 and bottom 180, 180 <= 200, so it is deactivated; with bottom 250 it
                    // keeps playing.
                    if (startItem != null && startItem instanceof VeeuVideoItem && bottom <= (height / 2)) {
                        startItem.deActivate();
                    }
                }

                FeedsBaseItem endItem = dataList.get(end);
                // Probes at the screen-height y to find the last row on screen.
                View endView = recyclerView.findChildViewUnder(0, screenHeight);
                if (endView != null) {
                    int top = endView.getTop();
                    int bottom = endView.getBottom();
                    int height = bottom - top;
                    // The bottom video is stopped while its midpoint is below the screen edge.
                    // With screenHeight 1920, top 1800 and height 400, the midpoint is 2000 >
                    // 1920, so it is deactivated.
                    if (endItem != null && endItem instanceof VeeuVideoItem && top + (height / 2) > screenHeight) {
                        endItem.deActivate();
                    }
                }

            }
        }
    }

    /**
     * Set only by initReceiver. onDestroy uses its non-null state to decide whether to unregister
     * taskReceiver.
     */
    private LocalBroadcastManager broadcastManager;
    private VeeuCommnuitiesItem veeuCommnuitiesItem;
    /**
     * These flags are static, so the values written by the latest generate call apply to every
     * instance.
     */
    private static boolean communityEnable;
    private static boolean raidersEnable;
    private VeeuTopBannerItem veeuTopBannerItem;

    /**
     * Leaves out the receiver, reward ball, task record check and login notice that the private
     * constructor performs.
     */
    public BiuListView(Context context, VeeuConstant.FeedsType type, String sceneName, int length, VeeuVideoItem videoItem, boolean allowToScroll, IViewHolder vh) {
        super(context, type, sceneName, length, videoItem, allowToScroll,vh);
        screenHeight = ScreenUtil.getScreenHeight(getContext(), 0);
        Log.d("_version","veeu-sdk-wrap version: 1.1.3.9-1906251");
    }

    /**
     * Reached only through generate, so the static flags and the view holder factory are already
     * in place.
     */
    private BiuListView(Context context, RequestItem request, IViewHolder vh) {
        super(context, request, vh);
        screenHeight = ScreenUtil.getScreenHeight(getContext(), 0);

        initReceiver();
        initRewardBall();

        // Runs the same discarded-record check that onDateChange runs after a date change.
        TaskManagerService.getService().checkDiscardedTaskRewardRecord();
        // checkLogin may post a login-success notice 3.5 seconds later on the main thread.
        checkLogin();
        // back2top
        setEnbaleBack2TopViewShow(true);
        Log.d("_version","veeu-sdk-wrap version: 1.1.3.9-1906251");
    }

    /**
     * Called from taskReceiver on a date or time action. It reruns the discarded-record check,
     * then asks the server for the ball task and stores its completed count under
     * REWARD_TIMES_FOR_TODAY. A failed call, an error code or a null body only logs, leaving the
     * stored count unchanged. A null storage manager skips the write.
     */
    private void onDateChange(Intent intent, TaskManagerService taskManagerService) {
        TLog.d(TAG, "    ### Receive action to clear all reward states when date changed. " + intent.getAction());
        taskManagerService.checkDiscardedTaskRewardRecord();
        // 刷新当日奖励球已完成的次数
        VeeuApiService.getTaskByName("watch_video_ball_01", new Callback<TaskBean>() {
            @Override
            public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
                if (response.isSuccessful()) {
                    TLog.v(TAG, "getTaskByName successful");
                    TaskBean bean = response.body();
                    if (bean != null) {
                        int times = bean.getCompleted_count();
                        StorageManager manager = RewardServiceImpl.getStorageManager();
                        if (manager != null) {
                            manager.put("REWARD_TIMES_FOR_TODAY", times);
                        }
                    } else {
                        Log.e(TAG, "getTaskByName bean = null");
                    }
                } else {
                    Log.e(TAG, "getTaskByName error:" + response.code());
                }
            }

            @Override
            public void onFailure(Call<TaskBean> call, Throwable t) {
                TLog.v(TAG, "getTaskByName failed");
            }
        });
    }

    /**
     * In this file only a login success reaches this method, after the login task has been saved.
     */
    private void commitTaskSuccess(Context context) {
        Intent intent = new Intent("INTENT_ACTION_COMMIT_TASK_SUCCESS");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Writes the static flags before building the view, so getHeaderItem and getCustomItem see
     * this request's values. Ad prefetching starts before the constructor runs.
     */
    public static BiuListView generate(Context context, RequestItem request) {
        communityEnable = request.isCommunityEnable();
        raidersEnable = request.isRaidersEnable();
        IViewHolder viewHolder = new IViewHolder() {
            @Override
            public BaseViewHolder createViewHolder(int viewType, ViewGroup viewGroup, RecyclerView.Adapter adapter) {
                BaseViewHolder vh;
                // Each view type maps to a layout and a holder. Any type not listed gets a
                // DefaultViewHolder over an empty Space, so unknown items render nothing instead
                // of failing.
                switch (viewType) {
                    case 1:
                        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_single_post, viewGroup, false);
                        // Type 1 posts are always built with the RELATED_FOR_YOU feed type,
                        // whatever this list's own type is.
                        vh = new VeeuPostContentHolderWrap(view, adapter, VeeuConstant.FeedsType.RELATED_FOR_YOU);
                        break;
                    case 6:
                        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_communities_list_in_following, viewGroup, false);
                        vh = new VeeuCommunitiesHolder(view, adapter);
                        break;
                    case 7:
                        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_1_pic_text_item, viewGroup, false);
                        vh = new Veeu1PicTextHolder(view, adapter);
                        break;
                    case 8:
                        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_3_pic_text_item, viewGroup, false);
                        vh = new Veeu3PicTextHolder(view, adapter);
                        break;
                    case 20:
                        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_1_quiz_text_item, viewGroup, false);
                        vh = new Veeu1QuizTextHolder(view, adapter);
                        break;
                    case 17:
                        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_top_banners_item, viewGroup, false);
                        vh = new VeeuBannerHolder(view, adapter);
                        break;
                    case 101:
                        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.biu_feeds_ad_base_layout, viewGroup, false);
                        vh = new ItemAdShortVideoViewHolder(view, adapter);
                        break;
                    case 0:
                        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.biu_feeds_server_work_error, viewGroup, false);
                        vh = new ErrorContentViewHolder(view, adapter);
                        break;
                    case 10:
                        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.veeu_home_foryou_no_data, viewGroup, false);
                        vh = new EmptyViewHolder(view, adapter);
                        break;
                    default:
                        vh = new DefaultViewHolder(new Space(viewGroup.getContext()), adapter);
                }

                return vh;
            }
        };
        preFetchAd();
        return new BiuListView(context, request, viewHolder);
    }

    private static void checkLogin() {
        // Does nothing when there is no host login callback, when the host reports no login, or
        // when it has no third-party info. Otherwise it tells FeedsLoginManager of the login 3500
        // ms later on the main looper.
        if (BiuSdk.getLoginCallback() == null)
            return;
        if (BiuSdk.getLoginCallback().isLogin()) {
            // 已登录时延后通知登录成功
            ThirdPartyInfo thirdPartyInfo = BiuSdk.getLoginCallback().getThirdPartInfo();
            if (thirdPartyInfo == null)
                return;
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                            FeedsLoginManager.sdkLoginSuccess(thirdPartyInfo.getThirdparty_type(), thirdPartyInfo)
                    , 3500L);
        }
    }


    private static void preFetchAd() {
        // Both ids are read before the needAds check but are used only if the host wants ads.
        int adIdTop = SPUtils.getIns().getInt("VeeU_native_quick_feedslisttop");
        int adIdOther = SPUtils.getIns().getInt("VeeU_native_feedslistother");
        if (!BiuSdk.getBiuCallback().needAds())
            return;
        // An empty stored session id selects the top-of-list ad id; otherwise the other-list id is
        // used. The full-screen immersive ad is requested in either case.
        if (TextUtils.isEmpty(SPUtils.getIns().getString("session_id", "")))
            AdFetchManager.requestAd(adIdTop, null);
        else
            AdFetchManager.requestAd(adIdOther, null);
        int adId = SPUtils.getIns().getInt("VeeU_native_fullscreen_immersive_list");
        AdFetchManager.requestAd(adId, null);

    }

    private void initSwipeGuide(Context context) {
        String lastVersion =SPUtils.getIns().getString("SDK_VERSION", "");
        // Starts the swipe guide screen when no token is stored, or when the stored SDK version is
        // missing or differs from the literal. The version is written first, so a later call with
        // a token present skips the guide.
        if(TextUtils.isEmpty(SPUtils.getIns().getToken())||TextUtils.isEmpty(lastVersion)||!lastVersion.equals("1.1.3.9-1906251")){
            SPUtils.getIns().putString("SDK_VERSION","1.1.3.9-1906251");
            Intent intent = new Intent(context, FeedsSwipeGuideDialog.class);
            context.startActivity(intent);
        }
    }

    private void initReceiver() {
        // The receiver is registered on LocalBroadcastManager, so only broadcasts sent through
        // that manager in this process reach taskReceiver. onDestroy unregisters it.
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);

        intentFilter.addAction("INTENT_ACTION_LOGIN_SUCCESS");
        intentFilter.addAction("INTENT_ACTION_LOGOUT_SUCCESS");
        intentFilter.addAction("INTENT_ACTION_SHARE_VIDEO");
        intentFilter.addAction("INTENT_ACTION_UPLOAD_VIDEO");
        intentFilter.addAction("INTENT_ACTION_INCENTIVE_AD");
        intentFilter.addAction("INTENT_ACTION_WATCH_VIDEO");
        intentFilter.addAction("INTENT_ACTION_INVITE_FRIEND_WATCH_VIDEO");
        intentFilter.addAction("INTENT_ACTION_EXIT_GUIDE_DIALOG");
        broadcastManager.registerReceiver(taskReceiver, intentFilter);
    }

    /**
     * Configures the shared FloatWindow with a 56 dp square RewardBallView, enabled according to
     * RewardConditionManager. It then hands a RewardCounter to the reward service as its listener.
     * The counter is also kept in rewardCounter so onDestroy can release it.
     */
    private void initRewardBall() {
        FloatWindow.getInstance().init(getContext());
        FloatWindow.getInstance().setWidth(DensityUtil.dp2px(56));
        FloatWindow.getInstance().setHeight(DensityUtil.dp2px(56));
        RewardBallView view = new RewardBallView(getContext());
        FloatWindow.getInstance().setView(view);
        boolean enable = RewardConditionManager.isEnable();
        FloatWindow.getInstance().setEnable(enable);
        Activity activity = ContextUtil.getActivityFromView(this);
        // The click callback opens the host's reward rules page when a reward callback exists. It
        // then logs the ball's screen position, progress and display size to the tracker and to
        // MonitorAssist.
        rewardCounter = new RewardCounter(activity, view, (context) -> {
            if (view == null) {
                return;
            }
            IBiuRewardCallback rewardCallback = BiuSdk.getRewardCallback();
            if (rewardCallback != null) {
                rewardCallback.goRewardRulesPage(activity);
            }

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            EventLog.RewardsIndicatorInfo indicatorInfo = new EventLog.RewardsIndicatorInfo();
            // The position is logged as text such as (980, 1400).
            indicatorInfo.coordinate = String.format("(%s, %s)", location[0], location[1]);
            indicatorInfo.progress_ratio = view.getProgress();
            indicatorInfo.screen_height_pixels = DensityUtil.getDisplayMetrics().heightPixels;
            indicatorInfo.screen_width_pixels = DensityUtil.getDisplayMetrics().widthPixels;
            VeeuApplicationTracker.getIns().clickRewardsIndicator(indicatorInfo, activity.getClass().getName(), System.currentTimeMillis());
            MonitorAssist.clickIncentiveFloatWindow(location, view.getProgress(), System.currentTimeMillis());
        });
        RewardServiceImpl.getRewardService().setOnRewardListener(this.rewardCounter);
        // 刷新当日奖励球已完成的次数
        VeeuApiService.getTaskByName("watch_video_ball_01", new Callback<TaskBean>() {
            @Override
            public void onResponse(Call<TaskBean> call, Response<TaskBean> response) {
                if (response.isSuccessful()) {
                    TLog.v(TAG, "getTaskByName successful");
                    TaskBean bean = response.body();
                    if (bean != null) {
                        int times = bean.getCompleted_count();
                        StorageManager manager = RewardServiceImpl.getStorageManager();
                        if (manager != null) {
                            manager.put("REWARD_TIMES_FOR_TODAY", times);
                        }
                    } else {
                        Log.e(TAG, "getTaskByName bean = null");
                    }
                } else {
                    Log.e(TAG, "getTaskByName error:" + response.code());
                }
            }

            @Override
            public void onFailure(Call<TaskBean> call, Throwable t) {
                TLog.v(TAG, "getTaskByName failed");
            }
        });
    }

    /**
     * Routes local broadcasts in two stages. First, the exit-guide action recalculates the active
     * item, date and time actions refresh reward records, login or logout clears saved task state,
     * and invites send the invite code. Then the task actions are mapped to a case index and saved
     * as completed task names.
     */
    private BroadcastReceiver taskReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("INTENT_ACTION_EXIT_GUIDE_DIALOG".equals(action)) {
                calculateActiveItem();
            }

            TaskManagerService taskManagerService = TaskManagerService.getService();
            if (Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)) {
                onDateChange(intent, taskManagerService);
            } else if ("INTENT_ACTION_LOGOUT_SUCCESS".equals(action) || "INTENT_ACTION_LOGIN_SUCCESS".equals(action)) {
                // A login success clears saved state here and saves the login task further down,
                // so the clear always comes first.
                taskManagerService.cleanAllTaskSavedState();
            }else if ("INTENT_ACTION_INVITE_FRIEND_WATCH_VIDEO".equals(action)) {
                TLog.d(TAG, "receive action to send invite request");
                taskManagerService.sendInviteCode();
            }
            // A share broadcast stops here when the service reports that no share reward is
            // needed, so no share task is saved.
            if ("INTENT_ACTION_SHARE_VIDEO".equals(action) && !TaskManagerService.getService().needShareReward()) {
                TLog.d("VeeuIntentMaker", "Share video: already GET or FINISH, or not finish in stash description.");
                return;
            }

            // Logout is not in this list, so for logout only the state clear above runs.
            if ("INTENT_ACTION_LOGIN_SUCCESS".equals(action) || "INTENT_ACTION_SHARE_VIDEO".equals(action)
                    || "INTENT_ACTION_UPLOAD_VIDEO".equals(action) || "INTENT_ACTION_INCENTIVE_AD".equals(action)
                    || "INTENT_ACTION_WATCH_VIDEO".equals(action)) {
                TLog.d(TAG, "get task finished. " + action);
                String joke = intent.getAction();
                int caseIndex = -1;
                // Works in two steps: the action string picks an index, then the index picks the
                // task name. An unmatched action keeps -1 and saves nothing.
                switch (joke) {
                    case "INTENT_ACTION_WATCH_VIDEO":
                        caseIndex = 5;
                        break;
                    case "INTENT_ACTION_INCENTIVE_AD":
                        caseIndex = 4;
                        break;
                    case "INTENT_ACTION_SHARE_VIDEO":
                        caseIndex = 2;
                        break;
                    case "INTENT_ACTION_UPLOAD_VIDEO":
                        caseIndex = 3;
                        break;
                    case "INTENT_ACTION_LOGIN_SUCCESS":
                        caseIndex = 0;
                        break;
                    case "INTENT_ACTION_LOGOUT_SUCCESS":
                        caseIndex = 1;
                        break;
                }

                switch (caseIndex) {
                    case 5:
                        taskManagerService.saveCompleteTask("watch_video_02");
                        break;
                    case 4:
                        taskManagerService.saveCompleteTask("watch_ad_01");
                        break;
                    case 2:
                        taskManagerService.saveCompleteTask("share_video_04");
                        break;
                    case 3:
                        taskManagerService.saveCompleteTask("upload_video_01");
                        break;
                    // With no break here, a login success saves login_account_01 and then falls
                    // into case 1, sending INTENT_ACTION_COMMIT_TASK_SUCCESS.
                    case 0:
                        taskManagerService.saveCompleteTask("login_account_01");
                    case 1:
                        commitTaskSuccess(context);
                        break;
                }
            }
        }
    };
    /**
     * Created in initRewardBall and released in onDestroy. It stays null for views built by the
     * public constructor.
     */
    private RewardCounter rewardCounter;

    @Override
    protected boolean removeOtherItems() {
        // Returns true only when a community row was created and is now removed from the adapter
        // data. The item field itself is kept for restoreOtherItems.
        if (veeuCommnuitiesItem != null) {
            mAdapter.getData().remove(veeuCommnuitiesItem);
            return true;
        }
        return false;
    }

    @Override
    protected void restoreOtherItems() {
        if (mAdapter != null && mAdapter.getData() != null) {
            // Appends the community item at the end of the data only if it is absent, so repeated
            // calls add it once.
            if (!mAdapter.getData().contains(veeuCommnuitiesItem)) {
                mAdapter.getData().add(veeuCommnuitiesItem);
            }
        }
    }

    @Override
    protected FeedsBaseItem getErrorViewItem() {
        return new ErrorContentItem();
    }

    @Override
    protected FeedsBaseItem getEmptyViewItem() {
        return new EmptyItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ball is hidden while paused and shown again in onResume, because FloatWindow is a
        // single shared instance.
        FloatWindow.getInstance().dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        FloatWindow.getInstance().show(getContext());
        // Outside immersion mode, a resume checks for a pending share reward.
        if (!isInImmersionMode())
            backFromWhatsApp();
    }

    @Override
    protected boolean isToClearData() {
        return true;
    }

    private void backFromWhatsApp() {
        // Acts only when SHARE_REWARD is stored and true. It then reports a successful share for
        // the stored platform, sends the share-video broadcast and removes the flag, so the next
        // resume does not report it again. A stored false value is left in place.
        if (SPUtils.getIns().contains("SHARE_REWARD")) {
            if (SPUtils.getIns().getBoolean("SHARE_REWARD")) {
                MonitorAssist.shareResult(SPUtils.getIns().getInt("SHARE_REWARD_PLATFORM"), "success", "", true, System.currentTimeMillis());
                VeeuIntentMaker.shareVideoBroadcast();
                SPUtils.getIns().remove("SHARE_REWARD");
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The counter and the receiver exist only for views built by generate, hence the null
        // checks.
        if (rewardCounter != null) {
            rewardCounter.onDestroy(getContext());
        }
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(taskReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result both as a broadcast and to FeedsShareUtil, without calling the base
        // class handler.
        VeeuIntentMaker.activityResultBroadcast(requestCode, resultCode, data);
        FeedsShareUtil.onActivityResult(requestCode, resultCode, data);
    }
}
