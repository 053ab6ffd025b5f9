/*
 * Shows a vertically paged, full-screen feed that starts with one given video item and appends
 * more items fetched through a presenter. It inserts cached native ads after items flagged with
 * isFollowAd, activates the video or ad that snaps fully into view, records item impressions
 * through a handler, and asks a proxy cache to preload videos near the current page. Shared state
 * links the parts: pullRunning and start control paging, mCurrentActiveItem and mPlayingPosition
 * track playback, and mCurrentLoadingViewState gates the loading animation. The presenter is
 * created before the list is set up, because list setup starts the first fetch.
 */
package com.daltedex.veeu.main.immersion.view.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.ad.AdFetchManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.adapter.BaseRecyclerViewAdapter;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.items.AdNativeItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsImpressionItem;
import com.daltedex.veeu.feeds.view.items.ImmersiveAdNativeItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.widget.IFeedsListView;
import com.daltedex.veeu.feeds.view.widget.IViewHolder;
import com.daltedex.veeu.feeds.view.widget.RefreshFooter;
import com.daltedex.veeu.feeds.view.widget.RefreshHeader;
import com.daltedex.veeu.main.immersion.adapter.ImmersiveLisAdapter;
import com.daltedex.veeu.main.immersion.presenter.ImmersiveListPresenter;
import com.daltedex.veeu.main.immersion.view.items.ImmersiveFooterItem;
import com.daltedex.veeu.main.immersion.view.viewholder.FullscreenImmersiveAdItemHolder;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.IVideoItemClickListener;
import com.daltedex.veeu.player.IVideoPlayerCallbackListener;
import com.daltedex.veeu.player.ProxyCacheServerProvider;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.AnimationUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;
import com.danikula.videocache.CacheListener;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the list widget and as the callback target for the presenter, the adapter's position
 * changes, the video player and the video cache.
 */
public class ImmersiveListView extends RelativeLayout implements
        RecyclerView.RecyclerListener, BaseRecyclerViewAdapter.OnPositionChangedListener, IFeedsListView, IVideoItemClickListener,
        IVideoPlayerCallbackListener, CacheListener {

    /**
     * Number of items asked for in each fetchFeeds call, both on first load and when more are
     * needed.
     */
    public static final int DEFAULT_LOAD_COUNT = 12;

    /**
     * Number of ad requests preFetchAd sends each time fetchFeeds runs, whether or not a feed
     * request is already in flight.
     */
    public static final int DEFAULT_REQUEST_AD_COUNT = 2;

    public static final String TAG = "ImmersiveListView";

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            TLog.i(TAG, "SCROLL_STATE_IDLE");
            // Only the idle state is handled: once a scroll settles, impressions are recorded for
            // what is on screen and then the page that snapped into view is activated.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    calcNeedRecordItems(mLayoutManager);
                    autoPlayVideo();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
            // Deactivates the playing item once it has scrolled entirely out of the visible range.
            // With a video playing at 3 and items 5..6 visible, 5 > 3, so it is cleared.
            // mPlayingPosition itself is not reset here.
            if (mPlayingPosition != -1 && (firstVisibleItemPosition > mPlayingPosition || lastVisibleItemPosition < mPlayingPosition)) {
                clearCurrentActiveItem();
            }

        }
    };

    /**
     * While the user drags with the footer as the last visible item, this requests more items and
     * scrolls back up by 50dp. Returning false lets the RecyclerView still handle the touch.
     * Repeated move events all reach fetchFeeds, and its pullRunning check keeps a single feed
     * request running.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

                // 2001: footer item type
                if (mAdapter != null && mAdapter.getItemViewType(lastVisibleItemPosition) == 2001) {
                    fetchFeeds(DEFAULT_LOAD_COUNT, true);
                    mRecyclerView.smoothScrollBy(0, -DensityUtil.dp2px(50.0F));

                }
            }

            return false;
        }
    };


    /**
     * Phases of the loading icon animation, written by animatorListener. showLoadingView starts a
     * new animation only from NORMAL, CANCEL or END, so an animation in START or REPEAT is left
     * running.
     */
    private final int LOADING_VIEW_STATE_NORMAL = 0;
    private final int LOADING_VIEW_STATE_CANCEL = 1;
    private final int LOADING_VIEW_STATE_END = 2;
    private final int LOADING_VIEW_STATE_START = 3;
    private final int LOADING_VIEW_STATE_REPEAT = 4;

    private int mCurrentLoadingViewState = LOADING_VIEW_STATE_NORMAL;


    /**
     * Posts impression snapshots to be reported after the current layout or scroll callback
     * returns.
     */
    private WeakHandler mWeakHandler;

    private IViewHolder iViewHolder;

    /**
     * Message code that WeakHandler handles by reporting one FeedsImpressionItem.
     */
    private static final int MSG_RECORD_IMPRESSION = 101;
    private static final int INVALID_MARK = -1;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ImmersiveLisAdapter mAdapter;
    /**
     * Sent with every fetch, set on inserted ad items, and stored in each impression snapshot.
     */
    private VeeuConstant.FeedsType feedsType = VeeuConstant.FeedsType.RELATED_FOR_YOU;

    /**
     * Set by fetchFeeds and cleared by onFeedsListSuccess or onFeedsListError, so at most one feed
     * request runs at a time.
     */
    private boolean pullRunning;
    private Activity mAttachActivity;
    private ImmersiveListPresenter mPresenter;

    /**
     * Lets the layout manager record impressions once, on the first layout that has data. After
     * that, scroll idle does the recording.
     */
    private boolean mNeedLayout = true;
    /**
     * Paging offset sent to the presenter. It grows by the number of items appended, ads included.
     * If 12 items arrive, 1 is a duplicate and 2 ads are inserted, start grows by 13.
     */
    private int start;
    private ArrayList<FeedsBaseItem> mLastRecordedItemList;

    /**
     * The video item currently treated as active, held weakly. setCurrentActiveItem deactivates
     * the previous item when it is replaced.
     */
    private WeakReference<VeeuVideoItem> mCurrentActiveItem;

    /**
     * Adapter position of the playing video, or -1. It is set by onStartPlay and onPrepared and
     * reset by completion or error.
     */
    private int mPlayingPosition = -1;
    /**
     * Last position that started playing. It survives completion, so resumeVideo can re-activate
     * that item when nothing is playing.
     */
    private int mPreviousPlayedItem = -1;

    private VeeuVideoItem headerItem;
    private ImageView mListLoading;


    /**
     * The given video item becomes the first row and the first active item.
     */
    public ImmersiveListView(Activity activity, @NonNull VeeuVideoItem videoItem, IViewHolder iViewHolder) {
        super(activity);
        mAttachActivity = activity;
        mWeakHandler = new WeakHandler(activity);
        mLastRecordedItemList = new ArrayList<>();
        this.iViewHolder = iViewHolder;
        init(videoItem);
    }

    /**
     * Inflates the layout and hides the loading icon. initPresenter must run before initListView,
     * because initListView ends with fetchFeeds, which calls mPresenter.
     */
    private void init(@NonNull VeeuVideoItem item) {
        LayoutInflater inflater = LayoutInflater.from(mAttachActivity);
        View temp = inflater.inflate(R.layout.veeu_immersive_layout, null);
        addView(temp, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView = (RecyclerView) temp.findViewById(R.id.rv_immersive);
        mListLoading = (ImageView) temp.findViewById(R.id.iv_feeds_list_loading);
        headerItem = item;
        mListLoading.setVisibility(GONE);
        clearCurrentActiveItem();
        initPresenter();
        initListView(item);
    }

    private void initListView(@NonNull VeeuVideoItem headerItem) {
        // After each layout pass, once the adapter has data, this computes impressions exactly
        // once by flipping mNeedLayout. A RuntimeException from that computation is printed rather
        // than thrown, so layout still completes.
        mLayoutManager = new LinearLayoutManager(mAttachActivity) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                if (mAdapter == null || mAdapter.getData().size() <= 0) {
                    return;
                }
                if (!mNeedLayout) {
                    return;
                }
                mNeedLayout = false;
                try {
                    calcNeedRecordItems(this);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mAttachActivity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mAttachActivity, R.drawable.shape_immersive_decoration));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // attachToRecyclerView throws IllegalStateException if an OnFlingListener is already set,
        // so the snap helper is only attached when none exists. It makes each fling stop on a
        // single full page.
        if (mRecyclerView.getOnFlingListener() == null) {
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        }

        mAdapter = new ImmersiveLisAdapter(mAttachActivity, feedsType, iViewHolder);
        mAdapter.setVideoPlayerCallback(this);
        mAdapter.setVideoItemClickListener(this);
        mAdapter.setPositionChangedListener(this);
        // The header is added at position 0 and made active before any feed data, so fetched items
        // are appended after it.
        mAdapter.add(0, headerItem);
        setCurrentActiveItem(headerItem);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(onScrollListener);
        mRecyclerView.setOnTouchListener(onTouchListener);

        // The first load runs without the loading animation.
        fetchFeeds(DEFAULT_LOAD_COUNT, false);

    }


    /**
     * Sends DEFAULT_REQUEST_AD_COUNT ad requests for the ad position id stored in preferences. The
     * loaded ads are expected in AdFetchManager's cache, which insertPreFetchedAd checks with
     * hasCachedAd. The callbacks only log, and show a toast in debug builds.
     */
    private void preFetchAd() {
        TLog.d(TAG, "############## Prefetching ad ,count : " + DEFAULT_REQUEST_AD_COUNT);
        for (int i = 1; i <= DEFAULT_REQUEST_AD_COUNT; i++) {
            class _1AdLoader implements LoadMaterialCallBack {

                @Override
                public void onFinished() {
                    TLog.d(TAG, "############### Prefetch ad success:");

                    if (TLog.DBG) {
                        Toast.makeText(getContext(), "沉浸式拉到广告了 : " + hashCode(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailed() {
                    TLog.d(TAG, "###################   拉取广告失败.... ");
                }
            }
            AdFetchManager.requestAd(SPUtils.getIns().getInt("VeeU_native_fullscreen_immersive_list"), new _1AdLoader());
        }
    }


    /**
     * The presenter gets this view as its IFeedsListView.
     */
    private void initPresenter() {
        mPresenter = new ImmersiveListPresenter(this);
    }

    /**
     * Deactivates and forgets the active video, if any. It is a no-op when the reference is
     * missing or already collected, and mPlayingPosition is left unchanged.
     */
    private void clearCurrentActiveItem() {
        if (mCurrentActiveItem != null && mCurrentActiveItem.get() != null) {
            TLog.d(TAG, "clearCurrentActiveItem");
            mCurrentActiveItem.get().deActivate();
            mCurrentActiveItem.clear();
        }
    }

    /**
     * Returns true only when the active item changes. An empty or collected reference simply
     * adopts the item. A different item first deactivates the old one. The same item returns
     * false. The new item is not activated here: autoPlayVideo calls setActive only on true, so
     * settling again on the same page does not restart it.
     */
    private boolean setCurrentActiveItem(VeeuVideoItem item) {
        TLog.d(TAG, "setCurrentActiveItem item = [%s]", item);
        if (mCurrentActiveItem == null || mCurrentActiveItem.get() == null) {
            mCurrentActiveItem = new WeakReference<>(item);
            return true;
        }

        if (mCurrentActiveItem != null && mCurrentActiveItem.get() != null && mCurrentActiveItem.get() != item) {
            mCurrentActiveItem.get().deActivate();
            mCurrentActiveItem.clear();

            mCurrentActiveItem = new WeakReference<>(item);
            return true;
        }

        return false;
    }

    /**
     * Ad requests go out first, on every call, even when the pullRunning check then returns
     * without a feed request.
     */
    private void fetchFeeds(int count, boolean loading) {
        TLog.i(TAG, "fetchFeeds(%s, %s)", count, loading);
        //先拉广告，然后保存在广告池中
        preFetchAd();
        if (pullRunning) {
            return;
        }
        if (loading) {
            showLoadingView();
        }
        pullRunning = true;

        HashMap<String, String> map = new HashMap<>();
        // The header's doc_id is sent whenever the adapter holds data, which includes the header
        // added in initListView.
        if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0) {
            map.put("doc_id", headerItem.getPostBean().getDoc_id());
        }
        // Asks for count items starting at the start offset, on behalf of the host user id stored
        // in preferences.
        mPresenter.fetchData(feedsType, SPUtils.getIns().getHostUserId(), start, count,map);
    }


    /**
     * Copies feedsItems into updatedItems and puts one ad right after each item flagged with
     * isFollowAd, but only while the cache has an ad for adPositionID. It returns how many ads
     * were inserted. For [A, B*, C*] with two cached ads, updatedItems becomes [A, B*, ad, C*, ad]
     * and the result is 2. With no cached ad, the flagged items get none.
     */
    private int insertPreFetchedAd(ArrayList<FeedsBaseItem> feedsItems, int adPositionID, ArrayList<FeedsBaseItem> updatedItems) {
        // A list created here is local to this call, so the caller would see only the count.
        // onFeedsListSuccess passes its own list to receive the items.
        if (updatedItems == null) {
            updatedItems = new ArrayList<>();
        }

        int numberOfAds = 0;

        int index = 0;
        for (FeedsBaseItem item : feedsItems) {
            updatedItems.add(item);
            if (item.isFollowAd() && AdFetchManager.hasCachedAd(adPositionID)) {
                //预取新闻流里的广告
                TLog.d(TAG, "####### 在本批次位置 " + index + " 插入广告 ");
                AdNativeItem preFetchedAd = new ImmersiveAdNativeItem(AdFetchManager.fetchOneAdDirect(adPositionID));
                preFetchedAd.setType(feedsType);
                // The ad unit also gets the SDK's embedded ad for the same position id.
                preFetchedAd.getAdUnit().setAd(BiuSdk.getAdManager().fetchEmbeddedAd(adPositionID));
                updatedItems.add(preFetchedAd);
                numberOfAds++;
            }
            index++;
        }
        return numberOfAds;
    }

    @Override
    public void onFeedsListSuccess(NewsFeedsFlow feedsFlow) {
        // Clearing pullRunning first lets later scrolls or drags request the next page.
        pullRunning = false;
        showErrorContainer(false);
        dismissLoadingView();
        // The trailing footer is removed so new rows go before it, and it is added back at the end
        // below.
        if (mAdapter.getItemViewType(mAdapter.getItemCount() - 1) == 2001) {
            mAdapter.remove(mAdapter.getItemCount() - 1);
        }
        ArrayList<FeedsBaseItem> items = feedsFlow.getNewsItemList();
        // Drops incoming items already in the adapter before ads are inserted, so ads only follow
        // items that are actually shown.
        duplicateFilter(items);

        ArrayList<FeedsBaseItem> updatedItems = new ArrayList<>();
        int adCount = insertPreFetchedAd(items, SPUtils.getIns().getInt("VeeU_native_fullscreen_immersive_list"), updatedItems);

        TLog.d(TAG,"############## ImmersiveList inserted ad count: : "+adCount);
        int updatedCount = updatedItems.size();
        start += updatedCount;

        TLog.d(TAG, "updatedCount = [%s], items = [%s]", updatedCount, updatedItems.size());

        for (FeedsBaseItem item : updatedItems) {
            // Every appended row, ads included, is given view type 2, which hasNext accepts as a
            // next page.
            item.setItemViewType(2);
            mAdapter.add(item);
        }
        int type = mAdapter.getItemViewType(mAdapter.getItemCount() - 1);
        if (type != 2001) {
            mAdapter.add(new ImmersiveFooterItem());
        }
    }

    @Override
    public void onFeedsListError() {
        TLog.e(TAG, "fetch news error!!");
        pullRunning = false;
        int type = mAdapter.getItemViewType(mAdapter.getItemCount() - 1);
        if (type != 2001) {
            mAdapter.add(new ImmersiveFooterItem());
        }
    }

    private void showErrorContainer(boolean isNetError) {

    }


    /**
     * Removes from newsItems, in place, every item the adapter already holds, using contains and
     * so equals. It does nothing when the adapter or the input is empty.
     */
    private void duplicateFilter(ArrayList<FeedsBaseItem> newsItems) {
        ArrayList<FeedsBaseItem> feedsItemList = mAdapter.getData();
        // just in case
        if (feedsItemList.size() == 0 || (newsItems == null || newsItems.size() == 0)) {
            return;
        }
        // Iterating backwards keeps the indexes not yet visited stable while items are removed.
        for (int i = newsItems.size() - 1; i >= 0; i--) {
            if (feedsItemList.contains(newsItems.get(i))) {
                TLog.w(TAG, "duplicate # " + newsItems.get(i));
                newsItems.remove(i);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }


    /**
     * Works out the first index and the count of rows to report as shown, then posts a snapshot to
     * WeakHandler. With rows 4..6 visible, the first index starts at 3 and the count at 3. If the
     * top row is more than half hidden, they become 4 and 2; if the bottom row is also more than
     * half hidden, the count becomes 1.
     */
    private void calcNeedRecordItems(@NonNull LinearLayoutManager layoutManager) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int firstIndexToReport = firstVisibleItemPosition;
        if (firstIndexToReport == 0) {
            firstIndexToReport = 0;
        } else {
            firstIndexToReport = firstIndexToReport - 1;
        }

        // rvCount is the child index of the last visible child, because child indexes start at 0.
        int visibleViewCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;
        int itemInRvToReport = visibleViewCount;
        int rvCount = itemInRvToReport - 1;
        // from here on firstVisibleItemPosition holds the child index of the first real item
        if (mRecyclerView.getChildAt(0) instanceof RefreshHeader) {
            // Header and footer children are not counted as shown items.
            itemInRvToReport--;
            firstVisibleItemPosition = 1;
        } else {
            firstVisibleItemPosition = 0;
        }

        if (mRecyclerView.getChildAt(rvCount) instanceof RefreshFooter) {
            rvCount--;
            itemInRvToReport--;
        }

        View firstView = mRecyclerView.getChildAt(firstVisibleItemPosition);
        View lastView = mRecyclerView.getChildAt(rvCount);
        if (firstView != null) {
            // offset is how far the first child sticks out above the padded top. For a child 800px
            // tall with top at -500 and no padding, offset 500 > 400, so that row is skipped.
            int offset = mRecyclerView.getPaddingTop() - firstView.getTop();
            int itemHeight = firstView.getHeight();
            if (offset > itemHeight / 2) {
                firstIndexToReport++;
                itemInRvToReport--;
            }
        }
        if (lastView != null) {
            // This is the padded content height, compared with the last child's bottom. For a
            // 1920px list with no padding, a 1000px child ending at 2500 gives offset 580 > 500,
            // so it is not counted.
            int parentBottom = mRecyclerView.getBottom() - mRecyclerView.getPaddingBottom()
                    - (mRecyclerView.getTop() + mRecyclerView.getPaddingTop());
            int offset = lastView.getBottom() - parentBottom;
            int itemHeight = lastView.getHeight();
            if (offset > itemHeight / 2) {
                itemInRvToReport--;
            }
        }

        ArrayList<FeedsBaseItem> heightList = new ArrayList<>();

        mLastRecordedItemList.clear();
        mLastRecordedItemList.addAll(heightList);
        // The snapshot holds the adapter list and the time of measurement. The report is sent
        // later, from the handler.
        FeedsImpressionItem feedsImpressionItem = new FeedsImpressionItem(firstIndexToReport, itemInRvToReport, mAdapter.getData(), feedsType, System.currentTimeMillis());
        // Sending through the handler defers reporting until after the scroll or layout callback.
        // The message is dropped if the activity has been collected by then.
        Message msg = Message.obtain(mWeakHandler, MSG_RECORD_IMPRESSION, feedsImpressionItem);
        mWeakHandler.sendMessage(msg);
    }


    @Override
    public void onCacheAvailable(String title, File cacheFile, String url, int percentsAvailable, boolean completed){
        // Called with cache progress for videos passed to preload, which registers this view as
        // the listener. It only logs.
        TLog.w(TAG, "title [%s] cached success, cacheFile.length() = [%s]", title, cacheFile.length());
    }

    /**
     * Reports each impression twice: to MonitorAssist with the feed type and the snapshot time,
     * and to the application tracker with the activity class name and the current time.
     */
    private class WeakHandler extends Handler {

        private static final String TAG = "WeakHandler";
        /**
         * Held weakly so a queued message does not keep the activity alive, and is ignored once it
         * is gone.
         */
        private final WeakReference<Activity> activity;

        public WeakHandler(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = this.activity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_RECORD_IMPRESSION:
                    TLog.d(TAG, "MSG_RECORD_IMPRESSION");
                    FeedsImpressionItem item = (FeedsImpressionItem) msg.obj;
                    MonitorAssist.onRecordItemShow(item.getFirstVisibleIndex(), item.getVisibleCount(), item.getFeedsBaseItem(),
                            item.getFeedsType().toString(), item.getTimestamp());
                    VeeuApplicationTracker.getIns().onRecordItemShow(item.getFirstVisibleIndex(), item.getVisibleCount(), item.getFeedsBaseItem(),
                            activity.getClass().getName(), System.currentTimeMillis());

                    break;
            }
        }
    }


    /**
     * Returns null when nothing is active or the item has been collected.
     */
    public VeeuVideoItem getCurrentActiveVideo() {
        return mCurrentActiveItem != null ? mCurrentActiveItem.get() : null;
    }


    @Override
    public void onStartPlay(int position) {
        TLog.d(TAG, "onStartPlay position = [%s]", position);
        // Both fields are set here, but only mPlayingPosition is reset when playback ends.
        mPlayingPosition = position;
        mPreviousPlayedItem = position;
    }


    @Override
    public void onPrepared(int position, int screenDirection) {
        TLog.d(TAG, "onPrepared position = [%s], screenDirection = [%s]", position, screenDirection);
        mPlayingPosition = position;
    }


    @Override
    public void onAutoCompletion(int position, int screenDirection) {
        TLog.d(TAG, "onAutoCompletion position = [%s], screenDirection = [%s]", position, screenDirection);
        // Clearing the playing position makes pauseVideo a no-op, and makes resumeVideo
        // re-activate mPreviousPlayedItem instead of resuming.
        mPlayingPosition = -1;
    }

    @Override
    public void onCompletion(int position, int screenDirection) {
        TLog.d(TAG, "onCompletion position = [%s], screenDirection = [%s]", position, screenDirection);
        mPlayingPosition = -1;
    }

    @Override
    public void onError(int position, int screenDirection) {
        TLog.d(TAG, "onError position = [%s], screenDirection = [%s}", position, screenDirection);
        mPlayingPosition = -1;
    }

    @Override
    public void onEnterFullScreen() {
    }

    @Override
    public void onRestoreFromFullScreen(int position, int screenDirection, boolean isPlayCompleted) {
        TLog.d(TAG, "onRestoreFromFullScreen position = [%s], screenDirection = [%s], isPlayCompleted", position, screenDirection, isPlayCompleted);
    }

    @Override
    public void onTouchVideoPlayer(int position, int screenDirection) {
        TLog.d(TAG, "onTouchVideoPlayer position = [%s], screenDirection = [%s]", position, screenDirection);
    }


    @Override
    public void onBufferStart(int position, long totalSize, long totalDuration) {
    }

    @Override
    public void onBufferEnd(int position, long totalSize, long totalDuration, long currentDuration) {
    }


    @Override
    public void onClickNext(int position) {
        TLog.d(TAG, "onClickNext position = [%s] ", position);
        // The list scrolls to the next row only when hasNext accepts it, and the snap helper then
        // settles it into a page.
        if (hasNext(position)) {
            mRecyclerView.smoothScrollToPosition(position + 1);
        }
    }

    /**
     * Positions here index the adapter's data list. The next row must exist and have item view
     * type 2 or 101; any other type stops the scroll.
     */
    private boolean hasNext(int position) {
        if (position + 1 >= mAdapter.getData().size()) {
            return false;
        }
        int nextItemType = mAdapter.getData().get(position + 1).getItemViewType();
        return nextItemType == 2 || nextItemType == 101;
    }

    public void onResume() {
        resumeVideo();
    }


    /**
     * If a video is playing, it is made active and resumed. Otherwise the last started item is
     * re-activated, provided it is still inside the list and is a video.
     */
    private void resumeVideo() {
        TLog.d(TAG, "resumeVideo(mPlayingPosition = [%s], mPreviousPlayedItem = [%s])", mPlayingPosition, mPreviousPlayedItem);
        if (mAdapter == null || mAdapter.getData() == null) {
            return;
        }

        TLog.d(TAG, "adapter item count = [%s]", mAdapter.getItemCount());

        if (mPlayingPosition > -1) {
            if (mAdapter.getData().get(mPlayingPosition) instanceof VeeuVideoItem) {
                VeeuVideoItem item = (VeeuVideoItem) mAdapter.getData().get(mPlayingPosition);
                setCurrentActiveItem(item);
                item.resumeVideo();
            }
        } else {
            if (mPreviousPlayedItem > -1 && mPreviousPlayedItem < mAdapter.getData().size()) {
                if (mAdapter.getData().get(mPreviousPlayedItem) instanceof VeeuVideoItem) {
                    VeeuVideoItem item = (VeeuVideoItem) mAdapter.getData().get(mPreviousPlayedItem);
                    setCurrentActiveItem(item);
                    item.setActive();
                }
            }
        }
    }

    public void onPause() {
        TLog.d(TAG, "onPause()");
        pauseVideo();
    }

    /**
     * The bounds check returns early when nothing is playing or the position falls outside the
     * list. A row that is not a video is not paused.
     */
    private void pauseVideo() {
        if (mPlayingPosition < 0 || mAdapter.getData() == null || mAdapter.getData().size() == 0 || mPlayingPosition >= mAdapter.getData().size()) {
            return;
        }

        VeeuVideoItem item = null;

        if (mPlayingPosition > -1) {
            if (mAdapter.getData().get(mPlayingPosition) instanceof VeeuVideoItem) {
                item = (VeeuVideoItem) mAdapter.getData().get(mPlayingPosition);
                // The item is made the active one before pausing, so back presses and later
                // resumes refer to it.
                setCurrentActiveItem(item);
            }
        }

        if (item != null) {
            TLog.d(TAG, "pauseVideo() title = [%s]", item.getPostBean().getTitle());
            item.pauseVideo();
        }
    }

    public void onDestroy() {

    }


    /**
     * Passes the back press to the active video's player and returns its answer. It returns false
     * when there is no active item or player.
     */
    public boolean backPress(){
        VeeuVideoItem item = getCurrentActiveVideo();
        if(item != null && item.getVideoPlayer() != null) {
            return item.getVideoPlayer().backPress();
        }
        return false;
    }


    private void showLoadingView() {
        TLog.d(TAG, "loading mCurrentLoadingViewState = [%s] ", mCurrentLoadingViewState);
        // A new animation starts only when no slide or spin is in progress. Leftover animators and
        // the pending timeout are cancelled first, so two runs never overlap.
        if (mCurrentLoadingViewState == LOADING_VIEW_STATE_END
                || mCurrentLoadingViewState == LOADING_VIEW_STATE_CANCEL
                || mCurrentLoadingViewState == LOADING_VIEW_STATE_NORMAL) {
            if (objectAnimator != null && objectAnimator.isRunning()) {
                objectAnimator.cancel();
            }

            if (viewPropertyAnimator != null && viewPropertyAnimator != null) {
                viewPropertyAnimator.cancel();
            }

            mListLoading.clearAnimation();
            mAnimHandler.removeCallbacksAndMessages(null);
            // The icon starts 65dp below its resting place. translationYBy(-65dp) slides it back
            // to 0 over 400 ms, and the end action then starts the rotate-and-scale animator.
            mListLoading.setTranslationY(DensityUtil.dp2px(65.0F));
            mListLoading.setVisibility(View.VISIBLE);
            viewPropertyAnimator = mListLoading.animate()
                    .setDuration(400)
                    .translationYBy(-DensityUtil.dp2px(65.0F))
                    .withEndAction(() -> {
                        objectAnimator = AnimationUtil.rotateAndScaleView(mListLoading);
                        objectAnimator.addListener(animatorListener);
                        objectAnimator.start();
                    })
                    .setListener(animatorListener);
            viewPropertyAnimator.start();

            // Safety timeout: if no result dismisses the icon within 5 seconds, it is reset,
            // hidden and its state set back to NORMAL.
            mAnimHandler.postDelayed(() -> {
                mCurrentLoadingViewState = LOADING_VIEW_STATE_NORMAL;
                mListLoading.clearAnimation();
                if (objectAnimator != null && objectAnimator.isRunning()) {
                    objectAnimator.cancel();
                }

                if (viewPropertyAnimator != null && viewPropertyAnimator != null) {
                    viewPropertyAnimator.cancel();
                }

                mListLoading.setVisibility(GONE);

            }, 5000);
        }
    }


    /**
     * Both animators are kept so showLoadingView, dismissLoadingView and the timeout can cancel
     * them.
     */
    private ObjectAnimator objectAnimator;
    private ViewPropertyAnimator viewPropertyAnimator;
    /**
     * Built with the looper of the thread that constructs the view, and used only for the loading
     * timeout, so removeCallbacksAndMessages(null) removes only that timeout.
     */
    private Handler mAnimHandler = new Handler();


    /**
     * Resets the state and hides the icon. Cancelling a running animator fires animatorListener,
     * so the state may end as CANCEL or END instead of NORMAL. All three still allow the next
     * showLoadingView.
     */
    private void dismissLoadingView() {
        mCurrentLoadingViewState = LOADING_VIEW_STATE_NORMAL;
        mListLoading.clearAnimation();
        mListLoading.setVisibility(GONE);

        if (objectAnimator != null && objectAnimator.isRunning()) {
            objectAnimator.cancel();
        }

        if (viewPropertyAnimator != null && viewPropertyAnimator != null) {
            viewPropertyAnimator.cancel();
        }
        mAnimHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Shared by the slide and the spin animators, so the state always reflects whichever one fired
     * last.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mCurrentLoadingViewState = LOADING_VIEW_STATE_START;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mCurrentLoadingViewState = LOADING_VIEW_STATE_END;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mCurrentLoadingViewState = LOADING_VIEW_STATE_CANCEL;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            mCurrentLoadingViewState = LOADING_VIEW_STATE_REPEAT;
        }
    };

    private void autoPlayVideo() {
        int currentVisiblePosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();

        // If the row above the fully visible one is flagged isFollowAd, this row is the slot where
        // insertPreFetchedAd places an ad. A should-show event is then recorded for the ad
        // position id, both in the ad manager's counters and in the monitor.
        if(currentVisiblePosition >= 1 && mAdapter.getData().get(currentVisiblePosition-1).isFollowAd()){
            int adId = SPUtils.getIns().getInt("VeeU_native_fullscreen_immersive_list");
            AdFetchManager.recordAdShouldShow(adId);
            bbase.getUsage().recordCounterId(adId);
            //广告show请求
            MonitorAssist.adEvent(adId,feedsType.toString(),currentVisiblePosition,"ads_should_show",-1,null,System.currentTimeMillis());
        }


        TLog.i(TAG, "autoPlayVideo() position = [%s], [%s]", currentVisiblePosition, hashCode());
        // Loads the next page once the visible position is within 6 rows of the end. With 20 rows,
        // position 15 > 14 triggers a fetch.
        preFetch(currentVisiblePosition);
        // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible; the > -1
        // check then skips activation.
        if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > currentVisiblePosition && currentVisiblePosition > -1) {
            FeedsBaseItem item = mAdapter.getData().get(currentVisiblePosition);
            if (item != null) {
                if (item instanceof VeeuVideoItem) {
                    VeeuVideoItem veeuVideoItem = (VeeuVideoItem) item;
                    // The video is activated only when it differs from the current active item, so
                    // a settle on the same page does not restart it.
                    if (setCurrentActiveItem(veeuVideoItem)) {
                        veeuVideoItem.setActive();
                    }
                } else if (item instanceof ImmersiveAdNativeItem) {
                    // On an ad page, the active video is deactivated and the ad holder is started,
                    // but only if its view holder is bound.
                    clearCurrentActiveItem();
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(currentVisiblePosition);
                    if(viewHolder instanceof FullscreenImmersiveAdItemHolder){
                        ((FullscreenImmersiveAdItemHolder) viewHolder).start();
                    }
                }
            }
        }

        // Preloading starts from the first partly visible row, which can be one row above the page
        // that was just activated.
        preloadBatch(mLayoutManager.findFirstVisibleItemPosition());
    }

    /**
     * Preloads at most 6 rows starting at index, stopping at the list's end. Index 3 with 7 rows
     * preloads rows 3 to 6.
     */
    private void preloadBatch(int index) {
        ArrayList<FeedsBaseItem> feedsItems = mAdapter.getData();
        if(feedsItems == null || feedsItems.size() <= 0){
            return;
        }
        for(int i = index;i < feedsItems.size() && i < index + 6;i++){
            preload(i);
        }


    }

    /**
     * Only video rows that have a post bean are handed to the proxy cache, with this view as the
     * listener. A NullPointerException from the proxy call is swallowed, so that row is simply not
     * preloaded.
     */
    private void preload(int index) {
        if (mAdapter == null || mAdapter.getData() == null || mAdapter.getData().size() == 0 || index >= mAdapter.getData().size() ||index < 0) {
            return;
        }

        FeedsBaseItem item = mAdapter.getData().get(index);

        if (item == null || !(item instanceof VeeuVideoItem)) {
            return;
        }

        VeeuPostBean postBean = ((VeeuVideoItem) item).getPostBean();
        if (postBean != null) {
            try{
                ProxyCacheServerProvider.getProxy(mAttachActivity.getApplicationContext()).preload(postBean.getTitle(), postBean.getVideo_url(), postBean.getDuration(), 5, this);
            }catch (NullPointerException e){
            }
        }
    }

    private void preFetch(int currentVisiblePosition) {
        TLog.i(TAG, "preFetch; currentVisiblePosition = [%s]", currentVisiblePosition);
        if (mAdapter == null || mAdapter.getData() == null) {
            return;
        }

        // Uses the same 6-row threshold as the preload window. With fewer than 6 rows, any
        // position, even -1, triggers a fetch.
        if (currentVisiblePosition > mAdapter.getData().size() - 6) {
            fetchFeeds(DEFAULT_LOAD_COUNT, false);
        }
    }


    @Override
    public void positionChanged(int newPosition) {
        // Runs autoPlayVideo on the UI thread 600 ms later, instead of inside the adapter's
        // callback.
        postDelayed(() -> autoPlayVideo(), 600);
    }

    @Override
    public void onFeedsRefresh() {

    }

    @Override
    public void onItemRemain(int position) {

    }
}
