/*
 * A horizontally paged banner of video posts. A presenter fetches pages of feed items, this view
 * appends the video ones to its adapter, and it switches between a loading or error panel and the
 * list. On the first successful load it activates item 0 through a weak-context handler. After
 * that, scroll-idle events and playback-completion callbacks decide which item is active, advance
 * to the next one and preload the upcoming videos. Scroll callbacks also deactivate off-screen
 * items, record impressions and fetch more data near the end. Window, touch and lifecycle events
 * start or stop the timed auto-advance.
 */
package com.daltedex.veeu.bussiness.banner;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.base.adapter.IRecyclerViewClick;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsImpressionItem;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.IVideoPlayerCallbackListener;
import com.daltedex.veeu.player.ProxyCacheServerProvider;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.AnimationUtil;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;
import com.danikula.videocache.CacheListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own RecyclerListener (holder recycling is only logged), as the presenter's view
 * callback for fetch results, and as the proxy cache listener that receives preload progress.
 */
public class BannerView extends FrameLayout implements RecyclerView.RecyclerListener, IFeedsBannerView, CacheListener {
    private static final String TAG = "BannerView";
    private static final int INVALID_MARK = -1;
    /**
     * Message code handled only by WeakHandler, which activates the first loaded item.
     */
    private static final int MSG_PLAY_FIRST = 100;

    private RequestItem mRequestItem;
    protected RecyclerView mRecyclerView;
    /**
     * Stays true until the first non-empty batch has been added. While it is true, each layout
     * pass records an impression and the first item gets activated.
     */
    private boolean firstFetch = true;
    private boolean isFeedsPullEnd;
    protected boolean hasInit;
    private boolean isDestroyed;
    /**
     * Set to 0 in init and to -1 at the end of every successful load that reaches that point, so
     * the leftward alignment scroll runs only for the first such load.
     */
    private int initPosition;
    private long mVideoReadyDuration;
    private long mVideoStayDuration;
    /**
     * Left edge in pixels of the main loading placeholder, read after layout. It stays 0 if that
     * post has not run yet, which selects the fixed-offset branch in onFeedsBannerSuccess.
     */
    private int leftEdge;
    protected int autoPlayDuration;
    /**
     * Used as a message code on mHandler, not as a distance or a position.
     */
    protected int SMOOTH_SCROLL_TO = 1000;
    /**
     * Both flags gate setBannerPlaying. isPlaying records whether an auto-advance message is
     * queued; isAutoPlaying must be true for any of that to happen.
     */
    protected boolean isPlaying = false;
    protected boolean isAutoPlaying = false;
    BiuVideoBannerAdapter mBannerAdapter;

    protected LinearLayoutManager mLayoutManager;
    private int mFtu = 350;
    private static final String VIDEO_TYPE_BANNER = "banner";
    private int startIndex = 0;
    private int mLayout = 1 << 4;
    private WeakHandler mWeakHandler;
    /**
     * Adapter position of the item whose player last reported onStartPlay, or -1 after completion
     * or error. mPreviousStartedPosition keeps the last started position and is not reset, so
     * autoPlayVideo can skip reactivating it.
     */
    private int mPlayingPosition = -1, mPreviousStartedPosition;
    private long mVideoStartPlayTime, mVideoStartPrepareTime, mVideoStopPlayTime;
    private View mLoadingContainer;
    View mLoadingErrorView;
    View mLoadingView;

    /**
     * Weak handle to the item currently playing or selected, so a recycled item is not kept alive.
     * It may be null or cleared, and callers check both.
     */
    private WeakReference<VeeuVideoItem> mCurrentActiveItem;

    private View mLoadingViewEnd;
    private View mLoadingViewMain;
    private View mLoadingViewStart;

    private FeedsBannerPresenter mPresenter;
    /**
     * Main-thread handler for auto-advance. It returns false, so the message is treated as not
     * consumed, which has no further effect here.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // arg1 is the target adapter position. A message sent with sendEmptyMessageDelayed has
            // arg1 0, so it scrolls back to position 0.
            if (msg.what == SMOOTH_SCROLL_TO && mRecyclerView != null){
                mRecyclerView.smoothScrollToPosition(msg.arg1);
                autoPlayVideo();
            }
            return false;
        }
    });
    private String mMode = "1";

    /**
     * Player events for all banner items arrive here with the adapter position of the reporting
     * item. They keep mPlayingPosition, the active item and the timing fields in step with
     * playback.
     */
    private IVideoPlayerCallbackListener mVideoPlayerCallback = new IVideoPlayerCallbackListener() {
        private boolean paused;

        // Records the position as both the current and the last-started item and stamps the
        // prepare time.
        @Override
        public void onStartPlay(int position) {
            TLog.d(TAG, "onStartPlay position = [%s]", position);
            mPlayingPosition = position;
            mPreviousStartedPosition = position;
            mVideoStartPrepareTime = System.currentTimeMillis();
        }

        @Override
        public void onPrepared(final int position, int screenDirection) {
            TLog.d(TAG, "onPrepared position = [%s], screenDirection = [%s]", position, screenDirection);

            // The size check guards against a stale position after the data changed. The cast
            // assumes every adapter item at that position is a VeeuVideoItem.
            if (mBannerAdapter != null && mBannerAdapter.getData() != null) {
                if (mBannerAdapter.getData().size() > position) {
                    VeeuVideoItem item = (VeeuVideoItem) mBannerAdapter.getData().get(position);
                    setCurrentActiveItem(item);
                }
            }
        }

        @Override
        public void onBufferStart(int position, long bufferingSize, long bufferingTime) {

        }

        @Override
        public void onBufferEnd(int position, long bufferingSize, long bufferingTime, long cacheSize) {

        }

        // On natural end of a video, fetches more data when the last item was playing and queues a
        // scroll to the next item. For example, with 5 items and position 2, a scroll to 3 is
        // posted; at position 4 only the refresh runs.
        @Override
        public void onAutoCompletion(int position, int screenDirection) {
            TLog.d(TAG, "onAutoCompletion position = [%s], screenDirection = [%s]", position, screenDirection);

            if (mBannerAdapter != null && mBannerAdapter.getData() != null) {
                // Compares mPlayingPosition, not the callback's position. Both normally match
                // because onStartPlay set it.
                if (mPlayingPosition == mBannerAdapter.getData().size() - 1) {
                    refreshForInner("1");
                }
                if (mBannerAdapter != null && mBannerAdapter.getData() != null){
                    // The strict comparison keeps the target position below size, so no scroll is
                    // posted past the last item.
                    if (mBannerAdapter.getData().size()-1 > position){
                        // scroll on to the next item
                        Message m = new Message();
                        m.what = SMOOTH_SCROLL_TO;
                        m.arg1 = position + 1;
                        mHandler.sendMessage(m);

                    }
                }
            }
        }

        // Clears the active-item reference and the playing position, then zeroes every timing
        // field and the paused flag so the next video starts from a clean state.
        @Override
        public void onCompletion(int position, int screenDirection) {
            TLog.d(TAG, "onCompletion position = [%s], screenDirection = [%s]", position, screenDirection);
            if (mCurrentActiveItem != null && mCurrentActiveItem.get() != null){
                mCurrentActiveItem.clear();
                TLog.w(TAG, "mCurrentActiveItem.clear() 2");
            }
            // -1 makes resumeVideo and pauseVideo ignore later lifecycle calls until another video
            // starts.
            mPlayingPosition = -1;
            mVideoStopPlayTime = System.currentTimeMillis();
            if (mVideoStartPlayTime > 0) {
                if (!paused) {
                    mVideoStayDuration = mVideoStopPlayTime - mVideoStartPlayTime;
                    int length = 0;
                    if (mBannerAdapter != null && mBannerAdapter.getData() != null) {
                        length = mBannerAdapter.getData().size();
                    }
                }
            }

            // All five timing fields are reset together so that a leftover start time cannot be
            // counted against the next video.
            mVideoStartPrepareTime = 0;
            mVideoStartPlayTime = 0;
            mVideoStopPlayTime = 0;
            mVideoReadyDuration = 0;
            mVideoStayDuration = 0;
            paused = false;
        }

        // A playback error hides the list only when there is nothing to show. Otherwise the list
        // stays and only the playing position is cleared.
        @Override
        public void onError(int position, int screenDirection) {
            TLog.d(TAG, "onError position = [%s], screenDirection = [%s]", position, screenDirection);
            mPlayingPosition = -1;
            if (mBannerAdapter == null || mBannerAdapter.getData() == null || mBannerAdapter.getData().size() <= 0) {
                showErrorContainer();
            }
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

        }
    };

    /**
     * A null request item returns before init, leaving an empty FrameLayout: no layout is
     * inflated, no presenter is created and nothing is fetched.
     */
    public BannerView(Context context, @Nullable AttributeSet attrs, RequestItem requestItem) {
        super(context, attrs);
        if (requestItem == null) {
            return;
        }
        TLog.d(TAG, "BannerView --> mRequestItem = " + requestItem.toString());
        this.mRequestItem = requestItem;

        init();
    }

    public BannerView(Context context, RequestItem requestItem) {
        this(context, null, requestItem);
    }

    /**
     * Order matters: the RecyclerView and layout manager must exist before the presenter and
     * adapter are attached, and refreshForInner needs mPresenter and mRequestItem, so it comes
     * last.
     */
    protected void init() {
        TLog.d(TAG, "init()");
        isDestroyed = false;
        // The handler binds to the looper of the thread running init, normally the UI thread that
        // builds the view.
        mWeakHandler = new WeakHandler(getContext());
        isFeedsPullEnd = false;
        initPosition = 0;

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.biu_banner_layout, null);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentView, lp);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Overrides onLayoutChildren so every layout pass before the first non-empty load records
        // an impression. It reads mBannerAdapter, which initBannerView sets later in init, before
        // any adapter-driven layout.
        mLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                super.onLayoutChildren(recycler, state);
                if (mBannerAdapter.getData().size() <= 0) {
                    return;
                }
                // After the first batch, impressions are recorded only from the scroll-idle
                // listener below.
                if (!firstFetch) {
                    return;
                }
                // A RuntimeException during impression recording is printed and swallowed, so it
                // cannot abort the layout pass.
                try {
                    calcNeedRecordItems(this);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };

        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // PagerSnapHelper.attachToRecyclerView throws IllegalStateException if an OnFlingListener
        // is already set, so it is attached only when none exists.
        if (mRecyclerView.getOnFlingListener() == null) {
            //需要使recyclerview以一个页面为单位滚动.
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        }
        mRecyclerView.setRecyclerListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                TLog.i(TAG, "onScrollStateChanged newState=" + newState);
                if (mBannerAdapter == null) {
                    return;
                }
                if (mBannerAdapter.getData().size() <= 0) {
                    return;
                }
                // Each time scrolling settles, the impression for the newly settled page is
                // recorded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    calcNeedRecordItems(mLayoutManager);
                    TLog.i(TAG, "SCROLL_STATE_IDLE");
                }

            }
        });
        // Presenter first, because initBannerView does not need it but refreshForInner at the end
        // of init does.
        initPresenter();
        initBannerView();
        initFeedsListLoadingView(contentView);

        refreshForInner("1");
    }

    /**
     * Builds an impression for the first fully visible item (count 1) over the whole adapter list.
     * It uses the field mLayoutManager for the position and the argument only for the null check.
     */
    private void calcNeedRecordItems(LinearLayoutManager layoutManager) {
        if (layoutManager == null) {
            return;
        }
        if (mRequestItem == null) {
            return;
        }
        // Returns -1 when no item is fully visible, and that value is passed through unchanged.
        int firstCompletelyVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        FeedsImpressionItem impressionItem = new FeedsImpressionItem(firstCompletelyVisibleItemPosition, 1,
                mBannerAdapter.getData(), mRequestItem.getFeedsType(), System.currentTimeMillis());

        // Posting defers the SDK call until after the current layout or scroll callback returns.
        mHandler.post(() -> BiuSdk.recordFeedsImpression(getContext(), impressionItem));
    }


    private void initFeedsListLoadingView(View parentView) {
        TLog.d(TAG, "initFeedsListLoadingView()");
        mLoadingViewStart = parentView.findViewById(R.id.biu_loading_view_start);
        mLoadingViewEnd = parentView.findViewById(R.id.biu_loading_view_end);
        mLoadingViewMain = parentView.findViewById(R.id.biu_loading_view_main);

        // All three placeholders take the video-area height so the loading skeleton matches the
        // size of the real items. The main one also takes the video-area width.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLoadingViewEnd.getLayoutParams();
        lp.height = BannerConstant.getVideoAreaHeight();
        mLoadingViewEnd.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mLoadingViewStart.getLayoutParams();
        lp1.height = BannerConstant.getVideoAreaHeight();
        mLoadingViewStart.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mLoadingViewMain.getLayoutParams();
        lp2.height = BannerConstant.getVideoAreaHeight();
        lp2.width = BannerConstant.getVideoAreaWith();
        // getLeft is only meaningful after layout, so it is read in a posted runnable. The params
        // are applied right after, before that runnable runs.
        mLoadingViewMain.post(new Runnable() {
            @Override
            public void run() {
                leftEdge = mLoadingViewMain.getLeft();
            }
        });
        mLoadingViewMain.setLayoutParams(lp2);


        mLoadingContainer = parentView.findViewById(R.id.biu_banner_loading_container);

        mLoadingContainer.setVisibility(View.VISIBLE);
        mLoadingErrorView = parentView.findViewById(R.id.network_error);
        mLoadingView = parentView.findViewById(R.id.iv_banner_list_loading);
        // With a connection the spinner rotates; without one the error view shows instead, before
        // any fetch result arrives.
        if (null != mLoadingView) {
            if (NetworkUtil.isConnected(getContext().getApplicationContext())) {
                mLoadingView.setVisibility(View.VISIBLE);
                AnimationUtil.rotateView(mLoadingView);
                mLoadingErrorView.setVisibility(View.GONE);
            } else {
                mLoadingView.clearAnimation();
                mLoadingView.setVisibility(View.GONE);
                mLoadingErrorView.setVisibility(View.VISIBLE);
            }
        }

        // Tapping the loading panel retries: it hides the error view, shows the spinner only when
        // connected, and fetches again.
        mLoadingContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide the error view, show the loading view and request again
                mLoadingErrorView.setVisibility(View.GONE);
                if (NetworkUtil.isConnected(getContext().getApplicationContext())) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                startRefresh();
            }
        });
    }


    public void startRefresh() {
        refreshForInner("1");
    }

    /**
     * Every refresh asks the presenter for the next page from the current startIndex. The feedMode
     * argument is only logged. The result arrives later in onFeedsBannerSuccess or
     * onFeedsBannerError.
     */
    private void refreshForInner(String feedMode) {

        TLog.d(TAG, "refreshForInner(%s)", feedMode);
        isFeedsPullEnd = false;

        VeeuConstant.FeedsType feedsType = mRequestItem.getFeedsType();
        String id = mRequestItem.getId();
        // A count of 0 from the request item falls back to 6 items per fetch.
        int ctn = mRequestItem.getCtn() == 0 ? 6 : mRequestItem.getCtn();

        mPresenter.fetchData(feedsType, id, startIndex, ctn, null);
    }


    /**
     * Starts or stops the timed auto-advance, and only once the adapter is set and auto-play is
     * enabled. The isPlaying flag makes repeated start or stop calls no-ops, so at most one
     * delayed message is queued from here.
     */
    protected synchronized void setBannerPlaying(boolean start) {
        if (isAutoPlaying && hasInit) {
            if (!isPlaying && start) {
                // The delayed message is empty, so arg1 is 0 and mHandler scrolls to position 0
                // after autoPlayDuration milliseconds.
                mHandler.sendEmptyMessageDelayed(SMOOTH_SCROLL_TO, autoPlayDuration);
                isPlaying = true;
            } else if (isPlaying && !start) {
                mHandler.removeMessages(SMOOTH_SCROLL_TO);
                isPlaying = false;
            }
        }

    }

    /**
     * Creates the adapter, wires the player callback and click listener, and adds the scroll
     * listener that drives activation, deactivation, download cancelling and paging.
     */
    public void initBannerView() {
        TLog.d(TAG, "initBannerView");


        mBannerAdapter = new BiuVideoBannerAdapter(getContext(), VeeuConstant.FeedsType.BANNER);
        mBannerAdapter.addVideoPlayerCallback(mVideoPlayerCallback);
        // Spacing is a one-unit dimension resource converted to pixels; ItemDefaultDecoration
        // applies it as a left offset.
        mRecyclerView.addItemDecoration(new ItemDefaultDecoration(getResources().getDimensionPixelOffset(R.dimen.veeu_base_dimen_1x)));
        mRecyclerView.setAdapter(mBannerAdapter);

        // Set as soon as the adapter is attached, which lets setBannerPlaying act from then on.
        hasInit = true;

        // A second scroll listener; the one added in init records impressions, this one handles
        // playback and paging.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mBannerAdapter !=null){
                    ArrayList<FeedsBaseItem> data = mBannerAdapter.getData();
                    if (data !=null&& data.size()>0){
                        int first = mLayoutManager.findFirstVisibleItemPosition();
                        int last = mLayoutManager.findLastVisibleItemPosition();
                        TLog.v("BannerView","onScrolled first= "+first+",last= "+last+", size= "+data.size());
                        // Runs only when the visible range is valid and spans at least two items.
                        // With a single visible item (first == last), nothing here runs.
                        if (first >= 0 && last < data.size() && last > first) {
                            for (int i = first; i <= last; i++) {
                                FeedsBaseItem feedsBaseItem = data.get(i);
                                if (feedsBaseItem != null && feedsBaseItem instanceof VeeuVideoItem) {
                                    VeeuVideoItem item = (VeeuVideoItem) feedsBaseItem;
                                    View container = item.getmNetworkErrorContainer();
                                    // A visible video item without an error container stops the
                                    // whole pass, so the deactivation loops below are skipped for
                                    // this event as well.
                                    if (container == null) {
                                        return;
                                    }
                                    if (container.isShown()) {
                                        container.setVisibility(GONE);
                                    }

                                }

                            }
                            // Items left of the visible range are deactivated and their pending
                            // cache downloads cancelled by title and URL. The loop for items to
                            // the right only deactivates.
                            for (int i = 0; i < first; i++) {
                                FeedsBaseItem feedsBaseItem = data.get(i);

                                if (feedsBaseItem != null && feedsBaseItem instanceof VeeuVideoItem) {
                                    feedsBaseItem.deActivate();
                                    VeeuVideoItem item = (VeeuVideoItem) feedsBaseItem;
                                    if (item.getPostBean().getVideo_url() != null) {//取消下载
                                        VeeuPostBean veeuPostBean=item.getPostBean();
                                        ProxyCacheServerProvider.getProxy(getContext().getApplicationContext()).
                                               cancel(veeuPostBean.getTitle(),veeuPostBean.getVideo_url());
                                    }

                                }

                            }
                            // Items right of the visible range keep their downloads so that
                            // preloaded upcoming videos are not discarded.
                            for (int i = last + 1; i < data.size(); i++) {
                                FeedsBaseItem feedsBaseItem = data.get(i);
                                if (feedsBaseItem != null && feedsBaseItem instanceof VeeuVideoItem) {
                                    feedsBaseItem.deActivate();
                                }
                            }
                        }

                    }
                }

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops, the settled page is activated first and then more data may
                // be requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo();

                    // request more when close to the end of the list
                    if (mBannerAdapter != null && mBannerAdapter.getData() != null) {
                        // Fetches at two points near the end. For example, with 10 items, it fires
                        // when the last visible position is 7 or 9.
                        if (mLayoutManager.findLastVisibleItemPosition() == mBannerAdapter.getData().size()- 3 || mLayoutManager.findLastVisibleItemPosition() == mBannerAdapter.getData().size()-1) {
                            refreshForInner("1");
                        }
                    }
                }
            }
        });

        // The listener holds this view so that click handling can refresh it or resolve its
        // Activity.
        mBannerAdapter.setOnItemClickListener(new ItemClickListener(this));
    }


    /**
     * A finger down pauses auto-advance and lifting or cancelling resumes it. The event is always
     * passed on, so children still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBannerPlaying(false);
                break;
            case MotionEvent.ACTION_UP:
                setBannerPlaying(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                setBannerPlaying(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Attach, detach and window visibility drive the same start/stop switch, so no advance message
     * fires while the banner is off screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setBannerPlaying(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setBannerPlaying(false);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            setBannerPlaying(true);
        } else {
            setBannerPlaying(false);
        }
    }

    private void initPresenter() {
        mPresenter = new FeedsBannerPresenter(this);
    }


    /**
     * Handles a fetched page. It drops items already in the adapter, keeps only video items, shows
     * the list and appends or queues them. On the first load it also aligns the scroll and
     * activates item 0.
     */
    @Override
    public void onFeedsBannerSuccess(NewsFeedsFlow newsFeedsFlow) {
        final ArrayList<FeedsBaseItem> itemList = newsFeedsFlow.getNewsItemList();
        // Filters in place before the empty check, so a page consisting only of duplicates ends
        // here without any change.
        duplicateFilter(itemList);
        if (itemList == null || itemList.size() == 0) {
            return;
        }

        TLog.d(TAG, "onFeedsListSuccess() -->  items =  " + itemList.size());

        isFeedsPullEnd = true;
        ArrayList<FeedsBaseItem> itemsMatchesDefaultSpan = new ArrayList<>();
        int length = 0;
        int width = 0;
        int height = 0;

        for (FeedsBaseItem item : itemList) {
            if (item instanceof VeeuVideoItem) {
                VeeuVideoItem videoItem = (VeeuVideoItem) item;
                List<Integer> resolution = videoItem.getPostBean().getVideo_ratio();
                // One video item without at least width and height in its ratio list makes the
                // method return, and then no item from this page is added.
                if (resolution == null || resolution.size() < 2) {
                    return;
                }
                width = resolution.get(0);
                height = resolution.get(1);
                TLog.e(TAG, "onFeedsBannerSuccess() --> width = [%s]，height = [%s]", width, height);
                // View type 11 is assigned to every video item that is kept.
                item.setItemViewType(11);
                itemsMatchesDefaultSpan.add(item);
                length++;
            }
        }
        showRecyclerView();
        // Mode "2" hands the items to addItemsInQueue and redraws everything. Any other mode
        // appends at the end and notifies only the inserted range, starting at the old size.
        if ("2".equalsIgnoreCase(mMode)) {
            ArrayList<FeedsBaseItem> items = new ArrayList<>();
            items.addAll(0, itemsMatchesDefaultSpan);
            mBannerAdapter.addItemsInQueue(items, "2");
            mBannerAdapter.notifyDataSetChanged();
        } else {
            int startIndex = mBannerAdapter.getData().size();
            mBannerAdapter.addAll(itemsMatchesDefaultSpan);
            mBannerAdapter.notifyItemRangeInserted(startIndex, length);
        }

        // Aligns the first item with the placeholder's left edge. For example, if leftEdge is
        // 100px and 8dp is 16px, the list scrolls by -84px; when leftEdge is unknown, it scrolls
        // by a fixed -43dp.
        if (initPosition != -1) {
            // shift the first load so the leading item lines up with the loading placeholder
            if (leftEdge > 0){
                mRecyclerView.scrollBy(-leftEdge + DensityUtil.dp2px(8.0F), 0);
            } else {
                mRecyclerView.scrollBy(-DensityUtil.dp2px(43.0F), 0);
            }
        }
        // The activation request goes through WeakHandler so it runs after this callback and the
        // notify above. arg1 stays 0, so items 1 to 6 are preloaded.
        if (firstFetch) {
            if (mBannerAdapter.getData().size() <= 0) {
                return;
            }
            Message message = Message.obtain(mWeakHandler, MSG_PLAY_FIRST,
                    mBannerAdapter.getData().get(0));
            mWeakHandler.sendMessage(message);
            firstFetch = false;
        }
        // Reached only after a non-empty page, so an early return above keeps the alignment scroll
        // for a later load.
        initPosition = -1;
    }


    /**
     * A failed fetch shows the error panel only when there is no existing data; otherwise the
     * current items stay visible.
     */
    @Override
    public void onFeedsBannerError() {
        TLog.e(TAG, "onFeedsListError");
        isFeedsPullEnd = true;
        if (mBannerAdapter == null || mBannerAdapter.getData() == null || mBannerAdapter.getData().size() <= 0) {
            showErrorContainer();
        }

    }


    /**
     * Removes from the new page every item that the adapter list already contains, using the
     * items' equals. It does nothing when the adapter is missing or either list is empty.
     */
    private void duplicateFilter(ArrayList<FeedsBaseItem> newFeedsList) {
        if (mBannerAdapter == null) {
            return;
        }
        ArrayList<FeedsBaseItem> currentFeedsBeanList = mBannerAdapter.getData();
        if (currentFeedsBeanList.size() == 0 || newFeedsList == null || newFeedsList.size() == 0) {
            return;
        }
        // Iterating from the end keeps the indices still to be visited valid when an element is
        // removed.
        for (int i = (newFeedsList.size() - 1); i >= 0; i--) {

            if (currentFeedsBeanList.contains(newFeedsList.get(i))) {
                TLog.w(TAG, "duplicate # " + newFeedsList.get(i));
                newFeedsList.remove(i);
            }
        }
    }


    /**
     * Inverse of showErrorContainer: the list becomes visible, and the loading container, spinner
     * and error view are hidden with the spinner animation stopped.
     */
    private void showRecyclerView() {
        TLog.d(TAG, "showRecyclerView()");
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if (null != mLoadingContainer) {
            mLoadingContainer.setVisibility(GONE);
        }
        if (null != mLoadingView) {
            mLoadingView.clearAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
        if (mLoadingErrorView != null) {
            mLoadingErrorView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        TLog.d(TAG, "recycled position = {%s}", holder.getAdapterPosition());

    }

    /**
     * Reads mBannerAdapter directly, so it assumes initBannerView has run.
     */
    public boolean isEmpty() {
        return mBannerAdapter.getData() == null || mBannerAdapter.getData().size() <= 0;
    }

    public void onResume() {
        TLog.d(TAG, "onResume()");
        resumeVideo();
    }

    public void onPause() {
        TLog.d(TAG, "onPause()");
        pauseVideo();
    }

    /**
     * Resumes the item at mPlayingPosition after making it the active item. It returns early when
     * no video is playing or the position is out of range.
     */
    private void resumeVideo() {
        TLog.d(TAG, "resumeVideo()");
        // This check covers -1 and any position beyond the current list, so the index is valid
        // below.
        if (mPlayingPosition < 0 || mBannerAdapter.getData() == null || mBannerAdapter.getData().size() == 0 || mPlayingPosition >= mBannerAdapter.getData().size()) {
            TLog.e(this.getClass().getSimpleName(), "invalid mPlayingPosition");
            return;
        }
        VeeuVideoItem videoItem = null;
        if (mPlayingPosition > -1) {
            if (mBannerAdapter.getData().get(mPlayingPosition) instanceof VeeuVideoItem) {
                videoItem = (VeeuVideoItem) mBannerAdapter.getData().get(mPlayingPosition);
                setCurrentActiveItem(videoItem);
            }
        }
        if (videoItem != null) {
            videoItem.resumeVideo();
        }
    }

    /**
     * Same guards as resumeVideo. The playing item is also marked active before it is paused, so
     * the active reference stays on that item.
     */
    private void pauseVideo() {
        if (mPlayingPosition < 0 || mBannerAdapter.getData() == null || mBannerAdapter.getData().size() == 0 || mPlayingPosition >= mBannerAdapter.getData().size()) {
            return;
        }

        VeeuVideoItem videoItem = null;
        if (mPlayingPosition > -1) {
            if (mBannerAdapter.getData().get(mPlayingPosition) instanceof VeeuVideoItem) {
                videoItem = (VeeuVideoItem) mBannerAdapter.getData().get(mPlayingPosition);
                setCurrentActiveItem(videoItem);
            }
        }

        if (videoItem != null) {
            TLog.d(this.getClass().getSimpleName(), "pauseVideo() title = [%s]", videoItem.getPostBean().getTitle());
            videoItem.pauseVideo();
        }
    }

    /**
     * Keeps at most one active item. An empty reference simply takes the new item; a different
     * live item is deactivated before being replaced. Passing the same item again changes nothing.
     */
    private void setCurrentActiveItem(VeeuVideoItem item) {
        TLog.i(TAG, "setCurrentActiveItem = [%s]", item);
        if (mCurrentActiveItem == null || mCurrentActiveItem.get() == null) {
            mCurrentActiveItem = new WeakReference<VeeuVideoItem>(item);
        }
        // Right after the first branch this is false, because the reference then already holds
        // this item.
        if (mCurrentActiveItem != null && mCurrentActiveItem.get() != null && mCurrentActiveItem.get() != item) {
            mCurrentActiveItem.get().deActivate();
            mCurrentActiveItem.clear();
            TLog.w(TAG, "mCurrentActiveItem.clear()");
            mCurrentActiveItem = new WeakReference<VeeuVideoItem>(item);
        }
    }

    /**
     * Activates the first fully visible item, or item 0 if none is, unless that position was the
     * last one started, then preloads a batch.
     */
    private void autoPlayVideo() {
        int firstCompletelyVisibleItemPosition = this.mLayoutManager.findFirstCompletelyVisibleItemPosition();
        int shouldActivatePosition = firstCompletelyVisibleItemPosition < 0 ? 0 : firstCompletelyVisibleItemPosition;
        // Skipping the already-started position keeps a settle on the same page from restarting
        // its video.
        if (mPreviousStartedPosition == shouldActivatePosition) {
            TLog.i(TAG, "mPreviousStartedPosition == shouldActivatePosition");
            return;
        }
        TLog.i(TAG, "autoPlayVideo(shouldActivatePosition = [%s])", shouldActivatePosition);

        // The cast assumes a video item at that position; the size check only rules out a position
        // past the end.
        if (mBannerAdapter != null && mBannerAdapter.getData() != null && mBannerAdapter.getData().size() > shouldActivatePosition) {
            VeeuVideoItem item = (VeeuVideoItem) mBannerAdapter.getData().get(shouldActivatePosition);
            setCurrentActiveItem(item);
            item.setActive();
        }
        // Both entries are -1, so the batch always starts at index 0 and preloads items 0 to 5.
        int[] lastVisibleItemPositions = new int[]{-1, -1};
        preloadBatch(lastVisibleItemPositions[0] + 1);
    }


    /**
     * Asks the shared video proxy to precache one item by title, URL and duration, with this view
     * as the progress listener. Indices past the end, and items that are null, not videos or
     * without a post bean, are skipped.
     */
    private void preload(int index) {
        if (mBannerAdapter == null) {
            return;
        }
        ArrayList<FeedsBaseItem> data = mBannerAdapter.getData();
        if (data == null || data.size() == 0) {
            return;
        }
        if (index >= data.size()) {
            return;
        }
        FeedsBaseItem feedsBaseItem = data.get(index);
        if (feedsBaseItem == null) {
            return;
        }
        if (!(feedsBaseItem instanceof VeeuVideoItem)) {
            return;
        }

        VeeuVideoItem item = (VeeuVideoItem) feedsBaseItem;
        if (item.getPostBean() == null) {
            return;
        }

        // A NullPointerException here is caught and ignored, so one item cannot stop
        // preloadBatch's loop.
        try {
            ProxyCacheServerProvider.getProxy(getContext().getApplicationContext()).
                    preload(item.getPostBean().getTitle(), item.getPostBean().getVideo_url(), item.getPostBean().getDuration(),
                            5, this);
        } catch (NullPointerException exception) {

        }
    }

    // preloads at most six items starting at the given position
    private void preloadBatch(int position) {
        // Reads mBannerAdapter without a null check, so callers run only after initBannerView.
        ArrayList<FeedsBaseItem> data = mBannerAdapter.getData();
        if (data == null || data.size() <= 0) {
            return;
        }
        for (int i = position; i < data.size() && i < position + 6; i++) {
            preload(i);
        }
    }


    /**
     * In debug builds only, each partial cache progress shows a toast with the cached file size;
     * completed downloads show nothing.
     */
    @Override
    public void onCacheAvailable(String url, File cacheFile, String requestUrl, int percentsAvailable, boolean completed) {
        if (TLog.DBG) {
            if (!completed) {
                Toast.makeText(getContext().getApplicationContext(), url + " #### " + "cached success:" + cacheFile.length(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Inner class, so it reaches the view's fields directly. The weak Context reference only lets
     * a message be dropped once that Context has been collected.
     */
    private class WeakHandler extends Handler {
        private final WeakReference<Context> context;


        public WeakHandler(Context context) {
            this.context = new WeakReference<>(context);
        }

        /**
         * MSG_PLAY_FIRST replaces the active reference with the given item without deactivating
         * the previous one, activates it and preloads from arg1 + 1.
         */
        @Override
        public void handleMessage(Message msg) {
            Context context = this.context.get();
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PLAY_FIRST:
                    TLog.d(TAG, "MSG_PLAY_FIRST");
                    FeedsBaseItem obj = (FeedsBaseItem) msg.obj;
                    if (obj instanceof VeeuVideoItem) {
                        VeeuVideoItem videoItem = (VeeuVideoItem) obj;
                        TLog.d(TAG, "after load success,active " + videoItem.getPostBean().getTitle());
                        if (mCurrentActiveItem != null && mCurrentActiveItem.get() != null) {
                            mCurrentActiveItem.clear();
                            TLog.w(TAG, "mCurrentActiveItem.clear() 1");
                        }

                        mCurrentActiveItem = new WeakReference<VeeuVideoItem>(videoItem);
                        obj.setActive();
                        // arg1 is 0 for the message built in onFeedsBannerSuccess, so this
                        // preloads items 1 to 6.
                        preloadBatch(msg.arg1 + 1);
                    }
                    break;

            }
        }
    }

    /**
     * Hides the list and spinner and shows the loading container with its error view, so the user
     * can tap the container to retry.
     */
    private void showErrorContainer() {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(GONE);
        }
        if (mLoadingView != null) {
            mLoadingView.clearAnimation();
            mLoadingView.setVisibility(GONE);
        }

        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(VISIBLE);
        }
        if (mLoadingErrorView != null) {
            mLoadingErrorView.setVisibility(VISIBLE);
        }

    }

    /**
     * Gives every item a left gap of space pixels, and the first item 1.5 times that. For example,
     * space 10 gives 15 on item 0.
     */
    private class ItemDefaultDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public ItemDefaultDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            // getChildPosition is the older name for the child's adapter position; only position 0
            // gets the wider gap.
            if (parent.getChildPosition(view) == 0) {
                outRect.left = (int) (space * 1.5);
            }
        }
    }

    /**
     * Holds the banner explicitly for refresh and for resolving the Activity; the adapter and data
     * come from the enclosing view.
     */
    private class ItemClickListener implements IRecyclerViewClick.OnItemClickListener {
        final BannerView banner;

        ItemClickListener(BannerView banner) {
            this.banner = banner;
        }

        @Override
        public void onClickRefresh() {
            banner.startRefresh();
        }

        /**
         * For a valid position holding a video item, marks it selected, opens the full-screen
         * immersion screen as a related-channel feed and records the click. Other item types are
         * logged and ignored.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TLog.i(getClass().getSimpleName(), "onItemClick position = [%s]", position);
            if (mBannerAdapter == null) {
                TLog.i(getClass().getSimpleName(), "sorry，mBannerAdapter is null");
                return;
            }
            ArrayList<FeedsBaseItem> data = mBannerAdapter.getData();
            if (data == null) {
                TLog.i(getClass().getSimpleName(), "sorry，mBannerAdapter.getData() is null");
                return;
            }
            int size = data.size();
            TLog.i(getClass().getSimpleName(), "mAdapter.getData().size = [%s]", size);
            // Positions outside 0..size-1 are ignored without logging.
            if (size > position && position >= 0) {
                FeedsBaseItem videoItem = data.get(position);
                if (videoItem instanceof VeeuVideoItem) {
                    ((VeeuVideoItem) videoItem).setSelected(true);
                } else {
                    TLog.e("BannerView", "mAdapter.getData().get(position) is not instanceof VeeuVideoItem!");
                    return;
                }
                // The Activity is resolved from the banner view twice, once for navigation and
                // once for the tracker's class name.
                VeeuIntentMaker.goFullScreenImmersion(ContextUtil.getActivityFromView(banner),
                        (VeeuVideoItem) videoItem, VeeuConstant.FeedsType.RELATED_CHANNEL);
                VeeuApplicationTracker.getIns().clickToImmersion(DocDataProvider.getDocData((VeeuVideoItem) videoItem), ContextUtil.getActivityFromView(banner).getClass().getName(), System.currentTimeMillis());

            }
        }
    }
}
