/*
 * Hosts a vertical RecyclerView feed of video posts, ads, bookmarks and placeholder items inside a
 * RelativeLayout, fetching pages through a FeedsListPresenter and deciding which video auto-plays.
 * The constructor starts a background HandlerThread, builds the adapter and issues the first
 * fetch; results return through onFeedsListSuccess or onFeedsListError, which filter, merge and
 * insert items and then pick a video to activate. Scroll and layout callbacks record impressions,
 * deactivate off-screen videos and post the active-item calculation to the background handler,
 * whose result is posted back to the main handler to start playback. The pullRunning flag allows
 * one fetch at a time, and mMode ("0" first load, "1" load more, "2" pull-down refresh) tells the
 * result callbacks whether to append or prepend. The host must call onResume, onPause and
 * onDestroy to drive playback and stop the background thread.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.adapter.BaseRecyclerViewAdapter;
import com.daltedex.veeu.base.adapter.IRecyclerViewClick;
import com.daltedex.veeu.base.widget.BaseLayoutManager;
import com.daltedex.veeu.base.widget.TRecyclerView;
import com.daltedex.veeu.bussiness.popup.PopupVideoService;
import com.daltedex.veeu.feeds.model.NewsFeedsFlow;
import com.daltedex.veeu.feeds.view.adapter.FeedsListAdapter;
import com.daltedex.veeu.feeds.view.items.AdBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.FeedsImpressionItem;
import com.daltedex.veeu.feeds.view.items.OnItemClickObserver;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.VeeuBookmarkItem;
import com.daltedex.veeu.feeds.view.items.VeeuOneCenterHeaderItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.main.CacheManagerService;
import com.daltedex.veeu.main.immersion.presenter.FeedsListPresenter;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.ImmersionListVideoPlayer;
import com.daltedex.veeu.player.IVideoPlayerCallbackListener;
import com.daltedex.veeu.player.ProxyCacheServerProvider;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.tracker.DocDataProvider;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.AnimationUtil;
import com.daltedex.veeu.util.ContextUtil;
import com.daltedex.veeu.util.DensityUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.PackageUtil;
import com.daltedex.veeu.util.TLog;
import com.daltedex.veeu.util.ToastUtil;
import com.daltedex.veeu.util.list.ListVisibilityCalculator;
import com.danikula.videocache.CacheListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply the empty, error, header and custom items; these getters run from the
 * superclass constructor, so subclass field initializers have not run yet when they are called.
 */
public abstract class FeedsListView extends RelativeLayout implements RecyclerView.RecyclerListener,
		View.OnClickListener, BaseRecyclerViewAdapter.OnPositionChangedListener, OnItemClickObserver, IFeedsListView, CacheListener {

	protected Context mContext;
	/**
	 * Mode of the fetch most recently started; refreshForInner sets it only when a request is
	 * actually sent, and the result callbacks read it to choose append or prepend.
	 */
	private String mMode = "1";
	protected ImageView mLoadingView;
	protected TRecyclerView mRecyclerView;
	protected LinearLayoutManager mLayoutManager;
	protected FeedsListAdapter mAdapter;
	protected RecyclerView.ItemDecoration mItemDeoration;
	protected IViewHolder iViewHolder;
	IOnFeedsListScrollListener mOnFeedsListScrollListener;
	private onFeedsListViewListener mListener;
	/**
	 * Cleared each time calcNeedRecordItems runs.
	 */
	private ArrayList<FeedsBaseItem> mLastRecordedItemList;

	/**
	 * Placeholder and special items are fetched once in initListView and later found in the
	 * adapter by contains/indexOf, so the same instances must be reused.
	 */
	private FeedsBaseItem emptyViewItem;
	private FeedsBaseItem errorViewItem;
	private FeedsBaseItem headerItem;
	private FeedsBaseItem customItem;
	/**
	 * False by default; until set, onScrolled never shows the back-to-top button.
	 */
	private boolean enbaleBack2TopViewShow;
	private TextView mBack2TopBtn;

	/**
	 * Page size for refresh and load-more; the first non-immersion load may use
	 * getABTest_FirstLoadFeedsCount instead.
	 */
	public static final int DEFAULT_LOAD_COUNT = 12;
	/**
	 * Marks "no playing position" for mPlayingPosition and shuffleListViewIfNeeded.
	 */
	private static final int INVALID_MARK = -1;
	private static final int TRANSPARENCY_0 = 0;
	private static final int TRANSPARENCY_255 = 255;
	private static final String TAG = "FeedsListView";
	/**
	 * Both thresholds are in dp and converted with DensityUtil.dp2px in drawTopBar and
	 * getTopBarAlpha.
	 */
	private static final float TOP_BAR_SHOW_POINT_IN_DP = 53;
	private static final float TOP_BAR_SHOW_DISTANCE_IN_DP = 24;

	/**
	 * A value of 2 selects immersion mode (see isInImmersionMode); every other value is the normal
	 * list.
	 */
	int mLayout;
	boolean isResumed = false;

	/**
	 * Weak reference to the video that currently owns playback; the reference object may stay
	 * non-null after its referent is cleared.
	 */
	WeakReference<VeeuVideoItem> mCurrentActiveItem;
	ListVisibilityCalculator mVisiblityCalculate;
	/**
	 * Strong reference to the last item passed to setCurrentActiveItem; clearCurrentActiveItem
	 * does not reset it.
	 */
	protected VeeuVideoItem mRecentActiveItem;
	/**
	 * Bound to mAsyncHandlerThread; calculateActiveItem is posted here, and nothing posted runs
	 * after onDestroy quits the thread.
	 */
	Handler mAsyncHandler;
	/**
	 * Main-thread handler for autoplay, impressions and the top-bar mask timer; scrolling and
	 * touches call removeCallbacksAndMessages(null) on it, which also drops any pending autoplay
	 * or impression posts.
	 */
	Handler mHandler;
	/**
	 * Adapter data index of the playing video, set in onStartPlay, reset to -1 on error or
	 * completion, and shifted by updatePlayingPosition and by the offsets computed after a
	 * prepend.
	 */
	int mPlayingPosition = -1;
	private VeeuConstant.FeedsType feedsType;
	private String uid;
	/**
	 * Result of removeOtherItems when the error placeholder is shown, so hiding it knows to call
	 * restoreOtherItems.
	 */
	private boolean hasRemoved;
	private HandlerThread mAsyncHandlerThread;

	private VeeuVideoItem firstItem;
	private FeedsListPresenter mPresenter;

	private boolean fullScreenHeaderEnable;
	/**
	 * True from the moment a fetch is sent until the success or error callback; it blocks further
	 * fetches, startRefresh and auto-play shuffling.
	 */
	private boolean pullRunning;
	/**
	 * One-shot flag: the layout manager records impressions on the first layout after it is set,
	 * and a prepend sets it again.
	 */
	private boolean mNeedLayout = true;

	private boolean firstFetch = true;
	/**
	 * Running count of non-ad items received, used as the offset for the next load-more request.
	 */
	private int offsetBelow;
	/**
	 * Set only after a load-more whose flow reports it is finished; any other successful fetch
	 * resets it to false.
	 */
	private boolean isExhuastBelow;
	/**
	 * Last index reported by onStartPlay; unlike mPlayingPosition it is not reset on completion,
	 * so immersion mode can restore that item's overlay and reactivate it.
	 */
	int mPreviousPlayedItem = -1;

	/**
	 * Receives cache progress for videos queued by preload, which passes this view as the
	 * listener; it only shows a toast in debug builds while caching is incomplete.
	 */
	@Override
	public void onCacheAvailable(String url, File file, String fileName, int progress, boolean isCompletedCache) {
		if (TLog.DBG && !isCompletedCache) {
			Toast.makeText(mContext.getApplicationContext(), url + " #### cached success:" + file.length(), Toast.LENGTH_SHORT)
					.show();
		}
	}


	/**
	 * Adapter callback, also called with 0 after a prepend. It first shifts mPlayingPosition,
	 * then, only when auto-play is allowed, drops an ad at that index and recomputes the active
	 * item on the background thread.
	 */
	@Override
	public void positionChanged(final int newIndex) {
		updatePlayingPosition(newIndex);

		if (!isAllowToAutoPlay()) {
			return;
		}
		TLog.d(TAG, "position changed..." + newIndex);
		removeAdsAndBookmark(newIndex);
		mAsyncHandler.post(this::calculateActiveItem);
	}

	/**
	 * When the adapter reports no items left, a pull-down style fetch ("2", offset 0) is started;
	 * refreshForInner ignores it while another fetch runs.
	 */
	@Override
	public void onItemRemain(int remainCount) {
		if (remainCount == 0) {
			refreshForInner("2", DEFAULT_LOAD_COUNT);
		}
	}


	public void setBannerPosition(String bannerPosition) {
		if (mRecyclerView != null) {
			mRecyclerView.setBannerPosition(bannerPosition);
		}
	}


	/**
	 * removes the ad at the given position and, on the main feeds,
	 * a bookmark left at either end of the list
	 */
	private void removeAdsAndBookmark(final int newIndex) {
		// An index outside the data, such as -1, leaves the list untouched.
		if (newIndex < 0 || newIndex >= mAdapter.getData().size()) {
			return;
		}

		ArrayList<FeedsBaseItem> dataList = mAdapter.getData();
		if (dataList.get(newIndex) instanceof AdBaseItem) {
			TLog.d(TAG, "remove ad at " + newIndex);
			dataList.remove(newIndex);

			if (dataList.size() == 0) {
				return;
			}

			// Only the following, for-you and hot feeds drop a bookmark left at either end;
			// getBookmark returns null in this class, so nothing is removed unless a subclass
			// overrides it.
			if ((VeeuConstant.FeedsType.FOLLOWING.equals(feedsType) ||
					VeeuConstant.FeedsType.FOR_YOU.equals(feedsType) ||
					VeeuConstant.FeedsType.HOT.equals(feedsType)) &&
					(dataList.get(0) instanceof VeeuBookmarkItem || dataList.get(dataList.size() - 1) instanceof VeeuBookmarkItem)
					) {
				TLog.d(TAG, "remove the boring bookmark");
				FeedsBaseItem item = getBookmark();
				if (item != null) {
					dataList.remove(item);
				}
			}
			// The adapter is notified only when an ad was actually removed.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns false when there is no active item or its weak reference has been cleared; otherwise
	 * it returns the item's own unMute result.
	 */
	public boolean unMuteVideoIfAny() {
		return mCurrentActiveItem != null && mCurrentActiveItem.get() != null
				&& mCurrentActiveItem.get().unMute();
	}

	/**
	 * Stored so startRefresh can apply the flag again each time it triggers a refresh.
	 */
	public void setFullScreenHeaderEnable(boolean enbale) {
		fullScreenHeaderEnable = enbale;
		if (mRecyclerView != null) {
			mRecyclerView.setFullScreenHeaderEnable(enbale);
		}
	}

	/**
	 * The background thread and its handler are created before init, because init starts the first
	 * fetch and installs listeners that post to mAsyncHandler. clearCurrentActiveItem does nothing
	 * here because mCurrentActiveItem is still null.
	 */
	public FeedsListView(Context context, VeeuConstant.FeedsType type, String uid, int layout,
						 VeeuVideoItem firstItem, boolean isResumed,
						 IViewHolder iViewHolder) {
		super(context);
		this.uid = uid;
		this.feedsType = type;
		this.firstItem = firstItem;
		this.iViewHolder = iViewHolder;
		mAsyncHandlerThread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
		mAsyncHandlerThread.start();
		mAsyncHandler = new Handler(mAsyncHandlerThread.getLooper());
		clearCurrentActiveItem();
		init(context, layout, firstItem, isResumed);
	}

	/**
	 * Same setup from a RequestItem: the id becomes uid, there is no first video, and the
	 * request's visibility flag is used as the initial resumed state.
	 */
	public FeedsListView(Context context, RequestItem requestItem, IViewHolder iViewHolder) {
		super(context);
		this.uid = requestItem.getId();
		this.feedsType = requestItem.getFeedsType();
		this.iViewHolder = iViewHolder;
		mAsyncHandlerThread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
		mAsyncHandlerThread.start();
		mAsyncHandler = new Handler(mAsyncHandlerThread.getLooper());
		clearCurrentActiveItem();
		init(context, requestItem.getLayout(), null, requestItem.isVisiable());
	}

	/**
	 * The order matters: the presenter must exist before initListView issues the first fetch,
	 * initRefreshView must find the spinner before addFirstVideoItem can hide it, and the
	 * visibility calculator needs the adapter's data list, which exists only after initListView.
	 */
	public void init(Context context, int layout, VeeuVideoItem firstItem, boolean isResumed) {
		mContext = context;
		mLayout = layout;
		this.isResumed = isResumed;
		mHandler = new Handler(Looper.getMainLooper());
		initPresenter();
		View view = LayoutInflater.from(context).inflate(R.layout.biu_feeds_layout, null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mLastRecordedItemList = new ArrayList<>();
		initRefreshView();
		initFAB();
		initListView(view, firstItem);
		mVisiblityCalculate = new ListVisibilityCalculator(mAdapter.getData());

		// A logged-out following feed shows the empty placeholder at once, without waiting for the
		// fetch result.
		if (!VeeuApiService.isLogIn() && VeeuConstant.FeedsType.FOLLOWING.equals(feedsType)) {
			showEmptyContainer(true);
		}
	}

	/**
	 * The back-to-top button reuses startRefresh, so a tap both scrolls to the top and starts a
	 * refresh.
	 */
	private void initFAB() {
		mBack2TopBtn = findViewById(R.id.floating_btn_back_to_top);
		mBack2TopBtn.setOnClickListener(v -> startRefresh());
	}

	protected boolean isInImmersionMode() {
		return mLayout == 2;
	}

	/**
	 * The spinner is shown and rotated only outside immersion and one-center; immersion mode
	 * always hides it.
	 */
	protected void initRefreshView() {
		Log.i(getClass().getSimpleName(), "initRefreshView");
		mLoadingView = (ImageView) findViewById(R.id.iv_feeds_list_loading);
		if (!isInImmersionMode() && !isInOneCenter()) {
			mLoadingView.setVisibility(VISIBLE);
			AnimationUtil.rotateView(mLoadingView);
		}
		if (isInImmersionMode()) {
			mLoadingView.setVisibility(GONE);
		}
	}

	/**
	 * Load-more ("1") requests from offsetBelow and sends nothing once the feed is exhausted;
	 * every other mode requests from offset 0. pullRunning and mMode are set before fetchData so
	 * the callbacks see the right mode.
	 */
	private void refreshForInner(String mode, final int loadCount) {
		MonitorAssist.listActivityEvent(feedsType.toString(), mode, System.currentTimeMillis());
		if (!pullRunning) {
			HashMap<String, String> extra = generateExtra();
			if ("1".equals(mode)) {
				if (isExhuastBelow) {
					if (TLog.DBG) {
						Toast.makeText(getContext(), "Oops, that's all", Toast.LENGTH_SHORT).show();
					}
				} else {
					pullRunning = true;
					mMode = mode;
					mPresenter.fetchData(feedsType, uid, offsetBelow, loadCount, extra);
				}
			} else {
				pullRunning = true;
				mMode = mode;
				mPresenter.fetchData(feedsType, uid, 0, loadCount, extra);
			}
		}
		// Pull-to-refresh is disabled even when no request was sent; showErrorContainer(false) in
		// onFeedsListSuccess enables it again outside immersion.
		mRecyclerView.setPullToRefreshEnable(false);
	}

	/**
	 * Returns an empty map when the list is empty or holds no video; otherwise it puts the doc id
	 * of the first VeeuVideoItem. For example, with [header, ad, video A, video B], doc_id is A's.
	 */
	protected HashMap<String, String> generateExtra() {
		HashMap<String, String> extra = new HashMap<>();
		if (mAdapter == null || mAdapter.getData() == null || mAdapter.getData().size() <= 0){
			return extra;
		}
		ArrayList<FeedsBaseItem> list = mAdapter.getData();
		int size = list.size();
		VeeuVideoItem postItem = null;
		// 找到第一个post Item
		for (int i = 0; i < size; i++) {
			if (!(list.get(i) instanceof VeeuVideoItem)) {
				continue;
			}
			postItem = (VeeuVideoItem) list.get(i);
			break;
		}
		if (postItem != null) {
			String docId = postItem.getPostBean().getDoc_id();
			extra.put("doc_id", docId);
		}
		return extra;
	}

	/**
	 * Keeps the playing index in step with removals at or before it. For example, playing 5 and an
	 * index of 3 gives 4, while an index of 7 leaves 5.
	 */
	public void updatePlayingPosition(int index) {
		if (index <= mPlayingPosition) {
			mPlayingPosition--;
		}
	}

	/**
	 * Lets the active player handle the back key first; returns false when no video is active.
	 */
	public boolean backPress() {
		VeeuVideoItem item = getCurrentActiveVideo();
		if (item != null) {
			return item.getVideoPlayer().backPress();
		}
		return false;
	}

	/**
	 * Requires host user info; of the feeds, only the logged-in user's own USER feed is excluded.
	 * For example, a logged-in user with id u1 viewing a USER feed whose uid is u1 gets no
	 * auto-play.
	 */
	protected boolean isAllowToAutoPlay() {
		return VeeuApiService.getHostUser() != null && VeeuApiService.getHostUser().getUser() != null &&
				!(VeeuApiService.isLogIn() && uid.equals(VeeuApiService.getHostUser().getUser().getUser_id())
						&& feedsType == VeeuConstant.FeedsType.USER);
	}


	/**
	 * Stops the previously playing item, reports a tracking event for the new index, then posts
	 * autoPlayVideo for it. Index 0 in immersion mode and any call during a running fetch are
	 * ignored.
	 */
	public void shuffleListViewIfNeeded(int prevPlayingPosition, int newIndex, boolean isInitOrUpdate) {
		Log.d(TAG , "shuffleListViewIfNeeded();playingPosition = " + prevPlayingPosition +  ", newPosition = " + newIndex);
		if (isInImmersionMode() && newIndex == 0) {
			TLog.w(TAG, "Do not need to play while position == 0");
			return;
		}
		if (pullRunning) {
			return;
		}
		ArrayList<FeedsBaseItem> data = mAdapter.getData();
		// The previous index may be INVALID_MARK or, after shifting, past the end of the list, so
		// both cases are guarded.
		if (prevPlayingPosition != INVALID_MARK && prevPlayingPosition < data.size()) {
			FeedsBaseItem prevItem = data.get(prevPlayingPosition);
			if (prevItem != null) {
				prevItem.deActivate();
			}
		}

		// Checked after deactivating, so the old item still stops while a popup video is playing.
		if (PopupVideoService.isPlaying() && !isInImmersionMode()) {
			TLog.i(TAG, "popup video is playing, no auto play");
			return;
		}


		if (newIndex >= 0 && data != null && data.size() > 0 && newIndex < data.size()) {
			FeedsBaseItem item = mAdapter.getData().get(newIndex);
			if (item instanceof VeeuVideoItem) {
				VeeuVideoItem videoItem = (VeeuVideoItem) item;
				videoItem.setPageType(feedsType);
				// isInitOrUpdate selects the open-page event over the scroll event; when it is
				// true and the user is logged out, only the event is sent and nothing is played.
				if (isInitOrUpdate) {
					VeeuApplicationTracker.getIns().openPageToStartPlay(DocDataProvider.getDocData(videoItem), ContextUtil.getActivityFromView(this).getClass().getName(),
							System.currentTimeMillis());
				} else {
					VeeuApplicationTracker.getIns().scrollToStartPlay(DocDataProvider.getDocData(videoItem), ContextUtil.getActivityFromView(this).getClass().getName(),
							System.currentTimeMillis());
				}
			}

			if (isInitOrUpdate && !VeeuApiService.isLogIn()) {
				return;
			}

			// autoPlayVideo also runs for non-video items, where it clears the active item;
			// posting delays it until the current call stack on the main thread has returned.
			mHandler.post(() -> autoPlayVideo(item));
		}
	}

	/**
	 * Queues a video at this data index with the proxy cache server and passes this view as the
	 * CacheListener; invalid indexes and non-video items are skipped, and a NullPointerException
	 * from the proxy call is swallowed so that item is simply not preloaded.
	 */
	private void preload(int index) {
		if (mAdapter == null || mAdapter.getData() == null || mAdapter.getData().size() == 0 ||
				index >= mAdapter.getData().size() || index < 0) {
			return;
		}
		FeedsBaseItem item = mAdapter.getData().get(index);
		if (item != null && item instanceof VeeuVideoItem) {
			VeeuPostBean videoInfo = ((VeeuVideoItem) item).getPostBean();
			if (videoInfo != null) {
				try {
					ProxyCacheServerProvider.getProxy(mContext.getApplicationContext()).preload(videoInfo.getTitle(), videoInfo.getVideo_url(), videoInfo.getDuration(), 5, this);
				} catch (NullPointerException e) {
				}
			}
		}
	}

	/**
	 * Preloads up to six consecutive indexes starting at first. For example, first = 3 with 7
	 * items covers 3 to 6, and first = -1 covers -1 to 4, where preload skips -1.
	 */
	private void preloadBatch(int first) {
		ArrayList<FeedsBaseItem> dataList = mAdapter.getData();
		if (dataList == null || dataList.size() <= 0) {
			return;
		}
		for (int i = first; i < dataList.size(); i++) {
			if (i >= first + 6) {
				break;
			}
			preload(i);
		}
	}

	/**
	 * Compares by identity, and only when the custom item is in the list.
	 */
	private boolean isCustomItem(int position) {
		return hasItem(customItem) && (mAdapter.getData().get(position) == customItem);
	}

	/**
	 * 设置头部刷新监听器
	 */
	public void setHeaderListener(RefreshHeader.IHeaderState listener) {
		if (mRecyclerView != null) {
			mRecyclerView.setRefreshHeaderListener(listener);
		}
	}

	/**
	 * The special items are read from the subclass first, because addFirstVideoItem and the
	 * placeholder methods depend on them. The layout manager override records impressions after
	 * one layout pass only while mNeedLayout is set, the list is non-empty and the view is resumed
	 * or in immersion; runtime errors there are printed, not thrown.
	 */
	private void initListView(View view, VeeuVideoItem firstItem) {
		emptyViewItem = getEmptyViewItem();
		errorViewItem = getErrorViewItem();
		headerItem = getHeaderItem();
		customItem = getCustomItem();
		mRecyclerView = view.findViewById(R.id.recyclerview);
		if (isInImmersionMode() && mRecyclerView != null) {
			mRecyclerView.setPullToRefreshEnable(false);
		}

		((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		mRecyclerView.setRecyclerListener(this);
		mLayoutManager = new BaseLayoutManager(mContext) {
			@Override
			public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
				super.onLayoutChildren(recycler, state);
				if (!isResumed && !isInImmersionMode()) {
					return;
				}
				if (mAdapter.getData().size() <= 0) {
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

		addItemDecoration();

		// Both modes build the same adapter; they differ only in list and footer background
		// colors.
		if (isInImmersionMode()) {
			mAdapter = new FeedsListAdapter(mContext, feedsType, this.iViewHolder);
			mRecyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.biu_immersion_video_item_bg));
			mRecyclerView.setFootViewBackground(R.color.veeu_black);
		} else {
			mAdapter = new FeedsListAdapter(mContext, feedsType, this.iViewHolder);
			setFooterBackground();
		}
		// Header, custom item and optional first video go in before the first fetch returns.
		addFirstVideoItem(firstItem, headerItem, customItem);
		mAdapter.setPositionChangedListener(this);
		// In immersion mode a refresh gesture appends through mode "1" rather than replacing the
		// list.
		mRecyclerView.setOnLoadingListener(new TRecyclerView.LoadingListener() {
			@Override
			public void onRefresh(int scrollState) {
				if (!isInImmersionMode()) {
					refreshForInner("2", DEFAULT_LOAD_COUNT);
				} else {
					refreshForInner("1", DEFAULT_LOAD_COUNT);
				}
				if (mListener != null) {
					mListener.onRefreshStarted();
				}
				// 110: refresh started by a click
				if (scrollState == 110) {
					VeeuApplicationTracker.getIns().clickHomePageToRefresh(ContextUtil.getActivityFromView(FeedsListView.this).getClass().getName(), feedsType.toString(),
							System.currentTimeMillis());
				} else {
					VeeuApplicationTracker.getIns().scrollToRefreshPage(ContextUtil.getActivityFromView(FeedsListView.this).getClass().getName(), feedsType.toString(),
							System.currentTimeMillis());
				}
			}


			@Override
			public void onLoadMore() {
				// 向下滑动加载更多，status为1
				refreshForInner("1", DEFAULT_LOAD_COUNT);
				VeeuApplicationTracker.getIns().loadPage(ContextUtil.getActivityFromView(FeedsListView.this).getClass().getName(), feedsType.toString(),
						System.currentTimeMillis());
			}

			// A downward drag while damping means the refresh threshold was reached; an upward
			// drag without damping means it was abandoned. Other combinations notify nothing.
			@Override
			public void onDragging(int dragY, boolean isDamping) {
				if (dragY > 0 && isDamping) {
					Log.v("fullScreenHeader", "FeedsListView.onDragging() over ");
					if (mListener != null) {
						mListener.onRefreshPrepared();
					}
				} else if (dragY < 0 && !isDamping) {
					Log.v("fullScreenHeader", "FeedsListView.onDragging()  not over");
					if (mListener != null) {
						mListener.onRefreshEnd();
					}
				}
			}
		});
		mAdapter.setOnItemClickListener(new IRecyclerViewClick.OnItemClickListener() {
			@Override
			public void onClickRefresh() {
				if (NetworkUtil.isConnected(mContext)) {
					startRefresh();
				} else {
					if (!isInImmersionMode() && isVisible()) {
						ToastUtil.show(getContext(), getContext().getString(R.string.no_internet_connection));
					}
				}
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TLog.i(getClass().getSimpleName(), "onItemClick position = [%s], id = [%s], mLayout = [%d]", position, id, mLayout);
				if (!isInImmersionMode()) {
					if (mAdapter != null && mAdapter.getData() != null) {
						TLog.i(getClass().getSimpleName(), "mAdapter.getData().size = [%s]", mAdapter.getData().size());
						if (mAdapter.getData().size() > position) {
							FeedsBaseItem item = mAdapter.getData().get(position);
							int offset = getSpecialItemCount();
							onItemClickAt(item, position - offset);
						}
					}
				}
			}
		});
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				FeedsListView.this.onScrolled(recyclerView, dx, dy);
				drawTopBar();
				if (isInImmersionMode()) {
					changeMoreVideosVisibility();
				}
				ArrayList<FeedsBaseItem> dataList = mAdapter.getData();
				if (dataList == null || dataList.size() <= 0) {
					return;
				}
				// Layout positions are shifted by one for the refresh header row to get data
				// indexes; for example, first visible 4 becomes data index 3.
				int firstPos = mLayoutManager.findFirstVisibleItemPosition() -1;//if include header, mean -1
				int endPos = mLayoutManager.findLastVisibleItemPosition() -1;
				TLog.i(TAG, "onScrolled first= " + firstPos + ",last= " + endPos + ", size= " + dataList.size());
				// Skips when either index is out of range or fewer than two rows are visible.
				if (firstPos < 0 || endPos >= dataList.size() || endPos <= firstPos) {
					return;
				}
				// Videos above the viewport are deactivated and their pending proxy downloads
				// cancelled; videos below are only deactivated, so preloads ahead of the user keep
				// running.
				for (int i = 0; i < firstPos; i++) {
					FeedsBaseItem item = dataList.get(i);
					if (item instanceof VeeuVideoItem) {
						item.deActivate();
						VeeuVideoItem videoItem = ((VeeuVideoItem) item);
						if (videoItem.getPostBean().getVideo_url() != null) {
							VeeuPostBean bean = videoItem.getPostBean();
							ProxyCacheServerProvider.getProxy(mContext.getApplicationContext()).cancel(bean.getTitle(), bean.getVideo_url());
						}
					}
				}
				for (int i = endPos + 1; i < dataList.size(); i++) {
					FeedsBaseItem item = dataList.get(i);
					if (item instanceof VeeuVideoItem) {
						item.deActivate();
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				TLog.i(TAG, "onScrollStateChanged newState=" + newState + ",isRefreshing=" + FeedsListView.this
						.isRefreshing());
				// While dragging or settling in immersion mode, the last played item shows its
				// cover, tools and title again and hides its play-state icon, but only for the two
				// player status values tested; the cast assumes an ImmersionListVideoPlayer.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
					if (null != mAdapter && isInImmersionMode()) {
						if(mPreviousPlayedItem >= 0 && mPreviousPlayedItem < mAdapter.getItemCount()){
							FeedsBaseItem resetItem = (FeedsBaseItem) mAdapter.getData().get(mPreviousPlayedItem);
							if (resetItem instanceof VeeuVideoItem) {
								VeeuVideoItem mPreviousVideoItem = (VeeuVideoItem) resetItem;
								int backPlayStatus = ((ImmersionListVideoPlayer) mPreviousVideoItem.getVideoPlayer()).getCurrentStatus();
								if( backPlayStatus == 0 || backPlayStatus == 6 ){
									View coverView = mPreviousVideoItem.getmViewPlayerArea();
									if (coverView != null) {
										coverView.setVisibility(View.VISIBLE);
									}
									View playState = mPreviousVideoItem.getmToolsArea();
									if (playState != null) {
										playState.setVisibility(View.VISIBLE);
									}
									View hasPlayTime = mPreviousVideoItem.getmViewTitleArea();
									if (hasPlayTime != null) {
										hasPlayTime.setVisibility(View.VISIBLE);
									}
									if (mPreviousVideoItem.getVideoPlayer() != null) {
										if (mPreviousVideoItem.getVideoPlayer().findViewById(R.id.play_state_icon) != null) {
											mPreviousVideoItem.getVideoPlayer().findViewById(R.id.play_state_icon).setVisibility(View.GONE);
										}
									}
								}
							}
						}
					}
					// Hiding the mask also clears every pending message on mHandler, which cancels
					// the 5-second reshow timer queued by an earlier idle state.
					if (mOnFeedsListScrollListener != null) {
						mOnFeedsListScrollListener.onTopBarMaskInvisible();
						mHandler.removeCallbacksAndMessages(null);
					}

				}

				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// The mask comes back 5 seconds after scrolling stops, unless a later drag or
					// touch removes the message first.
					mHandler.postDelayed(() -> {
						if (mOnFeedsListScrollListener != null) {
							mOnFeedsListScrollListener.onTopBarMaskVisible();
						}
					}, 5000);
				}

				// On idle, impressions are recorded on the main thread and the active-item search
				// runs on the background thread.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !mVisiblityCalculate.isDataEmpty()) {
					calcNeedRecordItems(mLayoutManager);
					if (isAllowToAutoPlay()) {
						mAsyncHandler.post(FeedsListView.this::calculateActiveItem);
					}
					TLog.i(TAG, "SCROLL_STATE_IDLE");
				}
			}
		});
		mRecyclerView.setAdapter(mAdapter);

		// The normal list loads first with mode "0" and an A/B-controlled count; immersion mode
		// appends its first page with mode "1".
		if (!isInImmersionMode()) {
			int abValue = getABTest_FirstLoadFeedsCount();
			TLog.d(TAG, "A/B test Videofeeds_firstshow = " + abValue);
			refreshForInner("0", abValue);
		} else {
			refreshForInner("1", DEFAULT_LOAD_COUNT);
		}
	}

	private void setFooterBackground() {
		int color = ContextUtil.getCustomAttrValue(getContext(), R.attr.veeu_feedslist_item_placeholder);
		mRecyclerView.setFootViewBackground(color);
	}

	/**
	 * Back-to-top logic: it stays hidden while row 0 or 1 is the first fully visible row;
	 * otherwise a scroll of more than 20 pixels down hides it and more than 20 up shows it. For
	 * example, dy = 15 changes nothing.
	 */
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		TLog.i(TAG, "onScrolled --> dy = [%s]", dy);

		if (!enbaleBack2TopViewShow) {
			return;
		}

		if (isInImmersionMode()) {
			return;
		}

		if (mLayoutManager != null) {
			int firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
			TLog.i("TAG", "onScrolled --> firstVisibleItemPosition = [%s]", firstVisibleItemPosition);
			if(firstVisibleItemPosition >= 0 && firstVisibleItemPosition < 2) {
				hideBack2TopView();
				return;
			}
		}

		if (dy > 20) {
			hideBack2TopView();
		} else if (dy < -20) {
			showBack2TopView();
		}
	}

	public void setEnbaleBack2TopViewShow(boolean enbaleBack2TopViewShow) {
		this.enbaleBack2TopViewShow = enbaleBack2TopViewShow;
	}

	private void hideBack2TopView() {
		if (mBack2TopBtn != null && mBack2TopBtn.getVisibility() == VISIBLE) {
			mBack2TopBtn.setVisibility(GONE);
		}
	}

	private void showBack2TopView() {
		if (mBack2TopBtn != null && mBack2TopBtn.getVisibility() != VISIBLE) {
			mBack2TopBtn.setVisibility(VISIBLE);
		}
	}

	/**
	 * Runs on the background thread; the visibility calculator chooses an item from the visible
	 * range, a video gets its page type and a start-play event, and autoPlayVideo is posted to the
	 * main thread. Any exception skips auto-play for this pass.
	 */
	protected void calculateActiveItem() {
		try {
			FeedsBaseItem item = mVisiblityCalculate.calculateActiveItem(mRecyclerView, mLayoutManager
					.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
			if (item == null) {
				return;
			}
			if (item instanceof VeeuVideoItem) {
				((VeeuVideoItem) item).setPageType(feedsType);
				VeeuApplicationTracker.getIns().scrollToStartPlay(DocDataProvider.getDocData(((VeeuVideoItem) item)), feedsType.toString(),
						System.currentTimeMillis());
			}
			mHandler.post(() -> autoPlayVideo(item));
		} catch (Exception e) {
		}

	}

	/**
	 * Uses the y of layout position 1 to fade the top bar. Worked example: if dp2px gives 106 and
	 * 48, y = -130 gives alpha (130 - 106) / 48 = 0.5, y = -50 gives 0, and y = -200 gives 255.
	 */
	final void drawTopBar() {
		View view = mLayoutManager.findViewByPosition(1);
		if (view == null) {
			return;
		}
		float distance = view.getY();
		int showPoint = DensityUtil.dp2px(TOP_BAR_SHOW_POINT_IN_DP);
		int showDistance = DensityUtil.dp2px(TOP_BAR_SHOW_DISTANCE_IN_DP);
		if (distance <= -showPoint && distance >= -(showDistance + showPoint)) {
			if (mListener != null) {
				mListener.onTopBarShow(getTopBarAlpha(-distance));
			}
		} else if (distance > -showPoint) {
			if (mListener != null) {
				mListener.onTopBarShow(TRANSPARENCY_0);
			}
		} else {
			if (mListener != null) {
				mListener.onTopBarShow(TRANSPARENCY_255);
			}
		}
	}

	/**
	 * Returns the fraction of the 24 dp band already scrolled past the 53 dp show point, from 0 to
	 * 1 within the band.
	 */
	private float getTopBarAlpha(float distance) {
		int showPoint = DensityUtil.dp2px(TOP_BAR_SHOW_POINT_IN_DP);
		int showDistance = DensityUtil.dp2px(TOP_BAR_SHOW_DISTANCE_IN_DP);
		return (distance - showPoint) / showDistance;
	}

	/**
	 * Does nothing while a popup video plays outside immersion. A video starts only if
	 * setCurrentActiveItem reports a change, so the item already active is not restarted; a
	 * non-video item clears the active video, and a null item leaves it alone. Preloading then
	 * starts from the first visible position.
	 */
	private void autoPlayVideo(FeedsBaseItem item) {
		if (PopupVideoService.isPlaying() && !isInImmersionMode()) {
			TLog.i(TAG, "popup video is playing, no auto play");
			return;
		}

		TLog.i(TAG, "autoPlayVideo() " + FeedsListView.this.hashCode());
		boolean isVideo = item instanceof VeeuVideoItem;
		if (isVideo) {
			VeeuVideoItem videoItem = (VeeuVideoItem) item;
			if (setCurrentActiveItem(videoItem)) {
				videoItem.setActive();
			}
		}
		if (item != null && !isVideo) {
			TLog.w(TAG, "ad item clearCurrentActiveItem()");
			clearCurrentActiveItem();
		}
		preloadBatch(mLayoutManager.findFirstVisibleItemPosition());
	}

	/**
	 * Removed while a placeholder fills a list without a header, and added again when the
	 * placeholder goes away.
	 */
	private void removeItemDecoration() {
		mRecyclerView.removeItemDecoration(mItemDeoration);
	}

	/**
	 * Builds a new divider from theme attributes on each call; the height attribute is passed
	 * twice, as two of the constructor's sizes.
	 */
	protected void addItemDecoration() {
		mItemDeoration = mRecyclerView.new ItemDefaultDecoration(mContext.getResources(), ContextUtil.getCustomAttrValue(getContext(), R.attr.veeu_feedslist_divider),
				ContextUtil.getCustomAttrValue(getContext(), R.attr.veeu_feedslist_divider_height),
				ContextUtil.getCustomAttrValue(getContext(), R.attr.veeu_feedslist_divider_height),
				ContextUtil.getCustomAttrValue(getContext(), R.attr.veeu_feedslist_divider_margin));
		mRecyclerView.addItemDecoration(mItemDeoration);
	}

	public TRecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	/**
	 * Immersion only: the top bar shows once the first visible position is past 1 and hides when
	 * it is exactly 1; position 0 changes nothing.
	 */
	final void changeMoreVideosVisibility() {
		RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
		int firstItemPosition = 0, lastItemPosition;
		if (layoutManager instanceof LinearLayoutManager) {
			LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
			firstItemPosition = llm.findFirstVisibleItemPosition();
			lastItemPosition = llm.findLastVisibleItemPosition();
			TLog.i(TAG, "firstItemPosition = [%s], lastItemPosition = [%s]", firstItemPosition, lastItemPosition);
			if (mOnFeedsListScrollListener != null) {
				if (firstItemPosition > 1) {
					mOnFeedsListScrollListener.onTopBarVisible();
				}
				if (firstItemPosition == 1) {
					mOnFeedsListScrollListener.onTopBarInvisible();
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 外部接口，触发下拉刷新
	 */
	public void startRefresh() {
		scrollToPosition(0);
		if (!pullRunning) {
			mRecyclerView.refresh();
			if (fullScreenHeaderEnable) {
				setFullScreenHeaderEnable(true);
			}
		}
	}

	private void initPresenter() {
		mPresenter = new FeedsListPresenter(this);
	}

	/**
	 * Counts every item, header and placeholders included; hasFeedsItem excludes them.
	 */
	public boolean isEmpty() {
		return mAdapter.getData() == null
				|| mAdapter.getData().size() <= 0;
	}

	/**
	 * Visibility here means the resumed flag set by onResume and onPause, not the View's on-screen
	 * state.
	 */
	public boolean isVisible() {
		return isResumed;
	}


	/**
	 * used to identify is the same panel is refreshing
	 */
	public boolean isRefreshing() {
		return mRecyclerView.isRefreshing();
	}

	/**
	 * set whether the head load icon is shown
	 *
	 * @param isShow hide head or not
	 */
	public void setHeaderLoadIcon(boolean isShow) {
		if (mRecyclerView != null) {
			mRecyclerView.setHeadLoadIcon(isShow);
		}
	}


	/**
	 * Removes from newList every item already in the adapter, matched by equals. It walks
	 * backwards so a removal never shifts an index still to be visited; for example, with new [A,
	 * B, C] and B already shown, [A, C] is left.
	 */
	private void duplicateFilter(ArrayList<FeedsBaseItem> newList) {
		ArrayList<FeedsBaseItem> dataList = mAdapter.getData();
		if (dataList.size() == 0 || newList == null || newList.size() == 0) {
			return;
		}
		for (int i = newList.size() - 1; i >= 0; i--) {
			if (dataList.contains(newList.get(i))) {
				TLog.w(TAG, "duplicate # " + newList.get(i));
				newList.remove(i);
			}
		}
	}


	private boolean hasAdapterCount() {
		return mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() != 0;
	}

	/**
	 * Subtracts each special or placeholder item present from the size. For example, [header,
	 * empty] gives 0 and returns false; ads and bookmarks count as feed items.
	 */
	private boolean hasFeedsItem() {
		if (mAdapter == null || mAdapter.getData() == null) {
			return false;
		}
		int size = mAdapter.getData().size();
		if (hasItem(customItem)) {
			size--;
		}
		if (hasItem(headerItem)) {
			size--;
		}
		if (hasItem(emptyViewItem)) {
			size--;
		}
		if (hasItem(errorViewItem)) {
			size--;
		}
		return size > 0;
	}

	private boolean hasItem(FeedsBaseItem item) {
		return item != null && mAdapter.getData().size() > 0 && mAdapter.getData().contains(item);
	}


	/**
	 * Returns -1 for an empty list or an absent item.
	 */
	private int positionOfItem(FeedsBaseItem item) {
		if (!hasAdapterCount()) {
			return -1;
		}
		return mAdapter.getData().indexOf(item);
	}

	/**
	 * Only the header and custom items count, because the data-index arithmetic in item clicks and
	 * prepends skips exactly these; the placeholders are not included.
	 */
	final int getSpecialItemCount() {
		int count = 0;
		if (hasItem(customItem)) {
			count++;
		}
		if (hasItem(headerItem)) {
			count++;
		}
		return count;
	}

	/**
	 * Edits the given list in place and notifies nothing. It drops videos whose author is in the
	 * unfollow cache, and when a dropped video was followed by an ad, the next ad found is dropped
	 * too; until that ad is removed, items in between are only logged and not checked. The i--
	 * keeps the loop on the element that moved into the freed slot.
	 */
	private void removeUnfollowsWithAdsAndBookmark(ArrayList<FeedsBaseItem> newItem) {
		if (newItem == null || newItem.size() == 0) {
			return;
		}

		VeeuVideoItem currentActiveVideo = getCurrentActiveVideo();
		CacheManagerService cache = CacheManagerService.getCacheService();

		boolean isAdFollowedByVideo = false;
		// in immersion mode the first item is skipped
		int startIndex = isInImmersionMode() ? 1 : 0;
		for (int i = startIndex; i < newItem.size(); i++) {
			if (isAdFollowedByVideo) {
				if (newItem.get(i) instanceof AdBaseItem) {
					TLog.d(TAG, "remove ad at " + i);
					newItem.remove(i);
					i--;
					isAdFollowedByVideo = false;
				} else {
					TLog.e(TAG, "ad inserted error:this should be an ad.");
				}
				continue;
			}

			if (!(newItem.get(i) instanceof VeeuVideoItem)) {
				continue;
			}

			VeeuVideoItem videoItem = (VeeuVideoItem) newItem.get(i);
			// remove video item which is in unfollow list
			if (cache.isInUnfollowCache(videoItem.getPostBean().getUser_id())) {
				// If the active video's author was just unfollowed, it is stopped and cleared too.
				if (currentActiveVideo != null && currentActiveVideo.getPostBean().getUser_id().equals(videoItem.getPostBean()
						.getUser_id())) {
					clearCurrentActiveItem();
				}
				isAdFollowedByVideo = videoItem.getPostBean().isFollowed_by_ad();
				TLog.d(TAG, "remove video at " + i);
				newItem.remove(i);
				i--;
			}
		}

		// An emptied list has no ends for the bookmark check.
		if (newItem.size() == 0) {
			return;
		}

		if ((VeeuConstant.FeedsType.FOLLOWING.equals(feedsType) ||
				VeeuConstant.FeedsType.FOR_YOU.equals(feedsType) ||
				VeeuConstant.FeedsType.HOT.equals(feedsType)) &&
				(newItem.get(0) instanceof VeeuBookmarkItem ||
						newItem.get(newItem.size() - 1) instanceof VeeuBookmarkItem)) {
			TLog.d(TAG, "remove the boring bookmark");
			FeedsBaseItem item = getBookmark();
			if (item != null) {
				newItem.remove(item);
			}
		}

	}

	/**
	 * Appends the bookmark after the fresh items; the old items are appended after it, so it marks
	 * where new content ends.
	 */
	private void insertBookmark(List<FeedsBaseItem> allNewItem) {
		FeedsBaseItem item = getBookmark();
		Log.d("FeedsListView", "insert bookmark: " + allNewItem.size());
		if (item != null) {
			allNewItem.add(item);
		}
	}

	/**
	 * Called on the adapter data before the old items are copied, so the bookmark appears only
	 * once after a prepend.
	 */
	private void removeBookmark(List<FeedsBaseItem> allNewItem) {
		FeedsBaseItem item = getBookmark();
		Log.d("FeedsListView", "remove bookmark: " + allNewItem.indexOf(item));
		if (item != null) {
			allNewItem.remove(item);
		}
	}

	@Override
	public void onFeedsListSuccess(NewsFeedsFlow flow) {
		// Clearing the flag first lets calls made later in this method, such as
		// shuffleListViewIfNeeded, go ahead; hiding the error container also enables
		// pull-to-refresh (outside immersion) and load-more again.
		pullRunning = false;
		showErrorContainer(false);
		hideLoadingView();

		// Unfollowed authors are purged from the current list before anything is merged.
		removeUnfollowsWithAdsAndBookmark(mAdapter.getData());
		// A server-requested cache clear empties the adapter through clearExcept and drops the
		// active video, but only when real feed items exist.
		if (flow.isClear_cache() && hasFeedsItem()) {
			TLog.w(TAG, "clear cache on " + feedsType + " !");
			mAdapter.clearExcept();
			clearCurrentActiveItem();
			mAdapter.notifyDataSetChanged();
		}

		ArrayList<FeedsBaseItem> newItemList = flow.getNewsItemList();
		duplicateFilter(newItemList);

		// The empty placeholder shows only when neither the current list nor the new page has feed
		// items.
		if (!hasFeedsItem()) {
			if (newItemList.isEmpty()) {
				showEmptyContainer(true);
			} else {
				showEmptyContainer(false);
			}
		} else {
			showEmptyContainer(false);
		}

		// On pull-down, an empty page shows the nothing-new notice; for-you and channel feeds
		// discard the old list before the new page is prepended.
		if ("2".equals(mMode)) {
			if (newItemList.size() == 0) {
				showNotifyWhenNoData();
			} else if (isToClearData() && hasFeedsItem()) {
				TLog.w(TAG, " clear cache in FouYou when pulling down !");
				mAdapter.clearExcept();
				clearCurrentActiveItem();
				mAdapter.notifyDataSetChanged();
			}
		}

		if (BiuSdk.getBiuCallback().needAds()) {
			newItemList = flow.insertAdToNewsList(newItemList);
		}

		// Ads are left out of the offset. For example, 12 items including 2 inserted ads add 10 to
		// offsetBelow.
		int updateCount = newItemList.size() - flow.getAdCount();
		offsetBelow += updateCount;
		isExhuastBelow = "1".equals(mMode)
				&& flow.isFlowFinish();
		int playingPosition = INVALID_MARK;
		int preItemCounts = mAdapter.getData().size();
		int nextPlayPosition = 0;
		Log.d("FeedsListView", "updateCount = " + updateCount + ", items =  " + newItemList.size() + "  ,isExhuastBelow = " + isExhuastBelow + " @ " + feedsType);

		// Nothing new: the header or footer spinner is finished, and for refresh or first load the
		// old playing index is shifted by the size of the page (possibly only ads) before index 0
		// is auto-played.
		if (updateCount == 0) {
			if ("2".equals(mMode)) {
				mRecyclerView.refreshComplete("0");
				onRefreshComplete(updateCount, mMode);
			} else {
				mRecyclerView.loadMoreComplete(isExhuastBelow);
				onRefreshComplete(updateCount, mMode);
			}
			mAdapter.notifyDataSetChanged();
			if (("2".equalsIgnoreCase(mMode) || "0".equalsIgnoreCase(mMode)) && isResumed && isAllowToAutoPlay()) {
				boolean shouldPlayNow = "0".equalsIgnoreCase(mMode);
				if (preItemCounts != 0 && mPlayingPosition != INVALID_MARK) {
					playingPosition = mPlayingPosition + newItemList.size();
				} else {
					playingPosition = INVALID_MARK;
				}
				shuffleListViewIfNeeded(playingPosition, nextPlayPosition, shouldPlayNow);
			}
			return;
		}
		if (firstFetch) {
			firstFetch = false;
		}
		int start = getSpecialItemCount();
		// Load-more appends. The inserted range starts one row later when a refresh header row is
		// present; for example, 20 items with pull-to-refresh enabled insert at 21.
		if (!"2".equalsIgnoreCase(mMode) && !"0".equalsIgnoreCase(mMode)) {
			for (FeedsBaseItem item : newItemList) {
				item.setItemViewType(isInImmersionMode() ? 2 : 1);
				mAdapter.add(item);
			}
			mVisiblityCalculate.setData(mAdapter.getData());
			mAdapter.notifyItemRangeInserted(preItemCounts + (mRecyclerView.isPullToRefrereshEnable() || isInImmersionMode() ? 1 : 0), newItemList.size());
			mRecyclerView.loadMoreComplete(isExhuastBelow);
		} else {
			// Refresh and first load rebuild the list as new items, then the bookmark if the
			// subclass uses one, then the old items copied from index start, past the leading
			// header and custom items.
			ArrayList<FeedsBaseItem> allNewItem = new ArrayList<FeedsBaseItem>();
			String toast = String.format(Locale.getDefault(), mContext.getString(R.string.biu_loading_result), updateCount);
			//放入新更新的item
			for (FeedsBaseItem item : newItemList) {
				item.setItemViewType(isInImmersionMode() ? 2 : 1);
				allNewItem.add(item);
			}
			if ("2".equals(mMode)) {
				if (hasBookmark()){
					removeBookmark(mAdapter.getData());
					insertBookmark(allNewItem);
				}
			}
			for (int i = start; i < mAdapter.getData().size(); i++) {
				FeedsBaseItem item = mAdapter.getData().get(i);
				item.setItemViewType(isInImmersionMode() ? 2 : 1);
				allNewItem.add(item);
			}
			// The visible video is stopped before the list is replaced so it does not keep playing
			// against a recycled row.
			deactivatePreviousVideo();
			mAdapter.clearExcept();
			mAdapter.addAll(allNewItem);
			mAdapter.notifyDataSetChanged();
			mRecyclerView.refreshComplete(toast);
			mNeedLayout = true;
			mVisiblityCalculate.setData(mAdapter.getData());
			// The old playing index moves down by the page size plus one for a bookmark. For
			// example, playing 2 with 5 new items and a bookmark gives 8.
			if (isResumed && isAllowToAutoPlay()) {
				boolean shouldPlayNow = "0".equalsIgnoreCase(mMode);
				if (preItemCounts != 0 && mPlayingPosition != INVALID_MARK) {
					playingPosition = mPlayingPosition + newItemList.size() + (hasBookmark() ? 1 : 0);
				} else {
					playingPosition = INVALID_MARK;
				}
				shuffleListViewIfNeeded(playingPosition, nextPlayPosition, shouldPlayNow);
			}
			if (!isInOneCenter() && "2".equalsIgnoreCase(mMode) && updateCount > 0) {
				showNotifyToastView(String.format(getResources().getString(R.string.veeu_list_toast), updateCount));
			}

			scrollToPosition(0);
			// positionChanged(0) also decrements mPlayingPosition when it is 0 or more, removes an
			// ad sitting at index 0 and schedules a new active-item search.
			positionChanged(0);
		}
		onRefreshComplete(updateCount, mMode);
		TLog.i(TAG, "onFeedsListSuccess(); page type == [%s]", feedsType.toString());

		// A one-time login dialog for logged-out users outside SDK mode; the preference flag keeps
		// it from showing again. The context must be an Activity for the cast.
		if (!SPUtils.getIns().getBoolean("ENTER_APP_LOGIN_HAS_SHOWN") && !VeeuApiService.isLogIn() && !PackageUtil.isSDK()) {
			FeedsLoginManager.loginWithDialog((Activity) getContext(), VeeuConstant.LOGIN_FROM_HOME_REQUEST_CODE);
			SPUtils.getIns().putBoolean("ENTER_APP_LOGIN_HAS_SHOWN", true);
		}
	}

	/**
	 * Finds the item the visibility calculator currently considers active and deactivates it if it
	 * is a video; skipped while a popup video plays outside immersion.
	 */
	private void deactivatePreviousVideo() {
		if (PopupVideoService.isPlaying() && !isInImmersionMode()) {
			TLog.i(TAG, "popup video is playing, no auto play");
			return;
		}

		TLog.i(TAG, "autoPlayVideo() " + FeedsListView.this.hashCode());
		FeedsBaseItem activeItem = mVisiblityCalculate.calculateActiveItem(mRecyclerView, mLayoutManager
				.findFirstVisibleItemPosition(), mLayoutManager.findLastVisibleItemPosition());
		if (activeItem != null && activeItem instanceof VeeuVideoItem) {
			VeeuVideoItem videoItem = (VeeuVideoItem) activeItem;
			videoItem.deActivate();
		}
	}

	/**
	 * Feeds for which a pull-down refresh replaces the old list instead of stacking on top of it.
	 */
	protected boolean isToClearData() {
		return VeeuConstant.FeedsType.FOR_YOU.equals(feedsType) || VeeuConstant.FeedsType.CHANNEL.equals(feedsType);
	}

	/**
	 * Only the hot, for-you and following feeds show the nothing-new banner.
	 */
	protected void showNotifyWhenNoData() {
		if (VeeuConstant.FeedsType.HOT.equals(feedsType) ||
				VeeuConstant.FeedsType.FOR_YOU.equals(feedsType) ||
				VeeuConstant.FeedsType.FOLLOWING.equals(feedsType)
				) {
			String text = getResources().getString(R.string.nothing_new);
			mAdapter.notifyDataSetChanged();
			showNotifyToastView(text);
		}
	}

	/**
	 * Passes the header item so the listener can update it after each fetch, including failures
	 * with a count of 0.
	 */
	private void onRefreshComplete(int count, String mode) {
		if (mListener != null) {
			mListener.onRefreshComplete(count, mode, headerItem);
		}
	}

	private boolean isInOneCenter() {
		return headerItem != null && headerItem instanceof VeeuOneCenterHeaderItem;
	}

	/**
	 * Adds a centered banner at the top of this layout and removes it after 1.5 seconds with
	 * View.postDelayed.
	 */
	protected void showNotifyToastView(String toast) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		int marginTop = (int) getResources().getDimension(R.dimen.veeu_list_refresh_toast_top_margin);
		params.topMargin = marginTop;
		View mToastLayout = LayoutInflater.from(getContext()).inflate(R.layout.veeu_refresh_list_toast, null);
		TextView mToastText = (TextView) mToastLayout.findViewById(R.id.veeu_refresh_toast_text);
		mToastText.setText(toast);
		addView(mToastLayout, params);
		postDelayed(() -> removeView(mToastLayout), 1500);
	}

	/**
	 * Refresh and first-load failures show the error placeholder when there are no feed items, or
	 * a header toast chosen by connectivity otherwise; load-more failures go to the recycler's
	 * footer.
	 */
	@Override
	public void onFeedsListError() {
		Log.i(getClass().getSimpleName(), "onFeedsListError");
		if (firstFetch) {
			firstFetch = false;
		}
		pullRunning = false;
		hideLoadingView();
		removeUnfollowsWithAdsAndBookmark(mAdapter.getData());
		boolean isNetworkConnected = NetworkUtil.isConnected(mContext);
		if (!isInImmersionMode() && isVisible()) {
			ToastUtil.show(getContext(), getContext().getString(R.string.no_internet_connection));
		}
		if ("2".equalsIgnoreCase(mMode) || "0".equalsIgnoreCase(mMode)) {
			String toastText = "";
			if (mAdapter.getData() == null || mAdapter.getData().size() <= 0 || !hasFeedsItem()) {
				showErrorContainer(true);
			} else {
				int id = isNetworkConnected ? R.string.biu_loading_fail : R.string.biu_net_error;
				toastText = mContext.getString(id);
			}
			mRecyclerView.refreshComplete(toastText);
			mAdapter.notifyDataSetChanged();
		} else {
			mRecyclerView.loadMoreError(isNetworkConnected, isExhuastBelow);
		}

		onRefreshComplete(0, mMode);
	}

	@Override
	public void onFeedsRefresh() {
		// startRefresh scrolls to the top as well, so the first scroll only moves the list early.
		scrollToPosition(0);
		startRefresh();
	}

	public void scrollToPosition(int position) {
		if (mRecyclerView != null) {
			mRecyclerView.scrollToPosition(position);
		}
	}

	public void setOnFeedsListViewStateChangeListener(onFeedsListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Only logs for the network-error view.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.network_error) {
			Log.v(getClass().getSimpleName(), "Click to refreshForInner the whole Feeds");
		}
	}

	/**
	 * Works out which data items are at least half visible and posts them as one impression. For
	 * example, with layout positions 1 to 4 visible and no header or footer child, the first
	 * record index is 0 and the count is 4; a top child more than half hidden moves the start to 1
	 * and the count to 3.
	 */
	final void calcNeedRecordItems(@NonNull LinearLayoutManager layoutManager) {
		int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
		int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
		int firstChildIndex = 0;
		int firstRecordIndex;
		if (firstVisiblePosition == 0) {
			firstRecordIndex = 0;
		} else {
			firstRecordIndex = firstVisiblePosition - 1;
		}
		int visibleCount = lastVisiblePosition - firstVisiblePosition + 1;
		int lastChildIndex = visibleCount - 1;
		// A refresh header or footer among the children is not content, so it is dropped from the
		// count and skipped when measuring.
		if (mRecyclerView.getChildAt(0) instanceof RefreshHeader) {
			visibleCount--;
			firstChildIndex = 1;
		}
		if (mRecyclerView.getChildAt(lastChildIndex) instanceof RefreshFooter) {
			lastChildIndex--;
			visibleCount--;
		}
		View firstChild = mRecyclerView.getChildAt(firstChildIndex);
		View lastChild = mRecyclerView.getChildAt(lastChildIndex);
		// items hidden by more than half are not counted as shown
		if (firstChild != null && mRecyclerView.getPaddingTop() - firstChild.getTop() > firstChild.getHeight() / 2) {
			firstRecordIndex++;
			visibleCount--;
		}
		// Compares the last child's bottom with the padded content height; if more than half of it
		// lies below, one fewer item is recorded.
		int recordCount = lastChild != null && lastChild.getBottom() - (mRecyclerView.getBottom()
				- mRecyclerView.getPaddingBottom() - (mRecyclerView.getTop() + mRecyclerView.getPaddingTop()))
				> lastChild.getHeight() / 2 ? visibleCount - 1 : visibleCount;
		ArrayList<FeedsBaseItem> recordedItems = new ArrayList<>();
		mLastRecordedItemList.clear();
		mLastRecordedItemList.addAll(recordedItems);
		FeedsImpressionItem impressionItem = new FeedsImpressionItem(firstRecordIndex, recordCount, mAdapter.getData(), feedsType,
				System.currentTimeMillis());
		// The snapshot is built now but reported on the main thread.
		mHandler.post(() -> recordImpression(impressionItem));
		if (mListener != null) {
			// Reports the raw layout position, not the shifted data index.
			mListener.getFirstVisibleItemIndex(firstVisiblePosition);
		}
	}

	/**
	 * Sends one impression to both the monitor and the application tracker.
	 */
	private void recordImpression(FeedsImpressionItem impressionItem) {
		Log.d(TAG, "MSG_RECORD_IMPRESSION");
		MonitorAssist.onRecordItemShow(impressionItem.getFirstVisibleIndex(), impressionItem.getVisibleCount(), impressionItem.getFeedsBaseItem(),
				impressionItem.getFeedsType().toString(), impressionItem.getTimestamp());
		VeeuApplicationTracker.getIns().onRecordItemShow(impressionItem.getFirstVisibleIndex(), impressionItem.getVisibleCount(), impressionItem.getFeedsBaseItem(),
				ContextUtil.getActivityFromView(this).getClass().getName(), System.currentTimeMillis());
	}

	/**
	 * Nulls the field, so the spinner is stopped once and later calls do nothing.
	 */
	private void hideLoadingView() {
		if (mLoadingView == null) {
			return;
		}
		mLoadingView.clearAnimation();
		mLoadingView.setVisibility(GONE);
		mLoadingView = null;
	}

	/**
	 * Showing adds the error item only if neither placeholder is present, lets the subclass remove
	 * other items and turns off both refresh gestures. Hiding puts those items back, removes the
	 * error item and re-enables load-more, plus pull-to-refresh outside immersion.
	 */
	private void showErrorContainer(boolean show) {
		if (show) {
			if (!hasItem(errorViewItem) && !hasItem(emptyViewItem)) {
				if (!hasItem(headerItem)) {
					removeItemDecoration();
				}
				hasRemoved = removeOtherItems();
				mAdapter.add(errorViewItem);
				mAdapter.notifyDataSetChanged();
			}
			mRecyclerView.setPullToRefreshEnable(false);
			mRecyclerView.setLoadingMoreEnable(false);
		} else {
			if (hasRemoved) {
				restoreOtherItems();
			}
			int position = positionOfItem(errorViewItem);
			if (position >= 0) {
				mAdapter.remove(position);
				addItemDecoration();
				mAdapter.notifyDataSetChanged();
			}
			if (!isInImmersionMode()) {
				mRecyclerView.setPullToRefreshEnable(true);
			}
			mRecyclerView.setLoadingMoreEnable(true);
		}
	}

	/**
	 * Like the error container, but pull-to-refresh is left as it is; only load-more is switched
	 * off or on.
	 */
	private void showEmptyContainer(boolean show) {
		if (show) {
			if (!mAdapter.getData().contains(emptyViewItem)) {
				if (!hasItem(headerItem)) {
					removeItemDecoration();
				}
				mAdapter.add(emptyViewItem);
				mAdapter.notifyDataSetChanged();
			}
			mRecyclerView.setLoadingMoreEnable(false);
		} else {
			int position = positionOfItem(emptyViewItem);
			if (position >= 0) {
				mAdapter.remove(position);
				addItemDecoration();
				mAdapter.notifyDataSetChanged();
			}
			mRecyclerView.setLoadingMoreEnable(true);
		}
	}

	/**
	 * Quitting the background looper means later posts of calculateActiveItem are not delivered.
	 */
	public void onDestroy() {
		if (mPresenter != null) {
			mPresenter.onDestroy();
		}
		if (null != mAsyncHandlerThread) {
			mAsyncHandlerThread.quit();
		}
	}

	public void onResume() {
		isResumed = true;
		resumeVideo();
	}

	/**
	 * Pauses the video at mPlayingPosition after making it the current item; an invalid index or a
	 * non-video item is ignored.
	 */
	private void pauseVideo() {
		if (mPlayingPosition < 0 || mAdapter.getData() == null ||
				mAdapter.getData().size() == 0 || mPlayingPosition >= mAdapter.getData().size()) {
			return;
		}
		VeeuVideoItem item = null;
		if (mPlayingPosition > INVALID_MARK && (mAdapter.getData().get(mPlayingPosition) instanceof VeeuVideoItem)) {
			item = (VeeuVideoItem) mAdapter.getData().get(mPlayingPosition);
			setCurrentActiveItem(item);
		}
		if (item != null) {
			TLog.d(TAG, "pauseVideo() title = [%s]", item.getPostBean().getTitle());
			item.pauseVideo();
		}
	}

	/**
	 * An empty following feed refreshes once when the FOLLOWING_UPDATE preference is set and then
	 * clears it. Otherwise the video at mPlayingPosition resumes, or in immersion mode the last
	 * played video is reactivated.
	 */
	private void resumeVideo() {
		TLog.d(TAG, "resumeVideo(mPlayingPosition = [%s], mPreviousPlayedItem = [%s])", mPlayingPosition, mPreviousPlayedItem);
		if (mAdapter == null || mAdapter.getData() == null) {
			return;
		}

		if (mAdapter.getData().size() == 0) {
			if (VeeuConstant.FeedsType.FOLLOWING.equals(feedsType) && SPUtils.getIns().getBoolean("FOLLOWING_UPDATE")) {
				onFeedsRefresh();
				SPUtils.getIns().putBoolean("FOLLOWING_UPDATE", false);
			}
			return;
		}

		TLog.d(TAG, "adapter item count = [%s]", mAdapter.getItemCount());
		if (mPlayingPosition > INVALID_MARK) {
			if (mPlayingPosition < mAdapter.getData().size()
					&& mAdapter.getData().get(mPlayingPosition) instanceof VeeuVideoItem) {
				VeeuVideoItem item = (VeeuVideoItem) mAdapter.getData().get(mPlayingPosition);
				setCurrentActiveItem(item);
				item.resumeVideo();
			}
		} else if (mPreviousPlayedItem > INVALID_MARK && isInImmersionMode() && mPreviousPlayedItem < mAdapter.getData()
				.size() && (mAdapter.getData().get(mPreviousPlayedItem) instanceof VeeuVideoItem)) {
			VeeuVideoItem item = (VeeuVideoItem) mAdapter.getData().get(mPreviousPlayedItem);
			setCurrentActiveItem(item);
			TLog.d(TAG, "");
			item.setActive();
		}
	}

	/**
	 * Clears the resumed flag before pausing, so layouts and fetches that finish while paused do
	 * not auto-play.
	 */
	public void onPause() {
		TLog.d(TAG, "onPause()");
		isResumed = false;
		pauseVideo();

		hideBack2TopView();
	}

	/**
	 * Each item is inserted at index 0, so the final order is [first video, header, custom]. The
	 * player callback is registered even when there is no first video, and the first video becomes
	 * current without starting playback.
	 */
	private void addFirstVideoItem(VeeuVideoItem firstItem, FeedsBaseItem headerItem, FeedsBaseItem customItem) {
		TLog.i(TAG, "addFirstVideoItem(item = [%s])", firstItem);
		if (customItem != null) {
			hideLoadingView();
			mAdapter.add(0, customItem);
			mAdapter.notifyDataSetChanged();
		}

		if (headerItem != null) {
			hideLoadingView();
			mAdapter.add(0, headerItem);
			mAdapter.notifyDataSetChanged();
		}
		mAdapter.addVideoPlayerCallback(mVideoPlayerCallback);
		if (firstItem == null || mAdapter == null || mRecyclerView == null) {
			return;
		}
		hideLoadingView();
		mAdapter.add(0, firstItem);
		mAdapter.notifyDataSetChanged();
		VeeuVideoItem first = (VeeuVideoItem) mAdapter.getData().get(0);
		TLog.d(TAG, "first video item = [%s]", first);
		setCurrentActiveItem(first);
	}

	/**
	 * Deactivates and clears the referent; the WeakReference object itself stays assigned.
	 */
	private void clearCurrentActiveItem() {
		if (mCurrentActiveItem != null && mCurrentActiveItem.get() != null) {
			mCurrentActiveItem.get().deActivate();
			mCurrentActiveItem.clear();
			TLog.w(TAG, "clearCurrentActiveItem");
		}
	}

	/**
	 * Returns true when a different item became current, after deactivating the previous one and
	 * passing the new player to the adapter; returns false when the same item is already current.
	 */
	final boolean setCurrentActiveItem(VeeuVideoItem item) {
		if (mCurrentActiveItem == null || mCurrentActiveItem.get() == null) {
			mCurrentActiveItem = new WeakReference<>(item);
			mRecentActiveItem = item;
			mAdapter.setActivePlayer(mRecentActiveItem.getVideoPlayer());
			return true;
		}
		if (mCurrentActiveItem == null || mCurrentActiveItem.get() == null || mCurrentActiveItem.get() == item) {
			return false;
		}
		mCurrentActiveItem.get().deActivate();
		mCurrentActiveItem.clear();
		mCurrentActiveItem = new WeakReference<>(item);
		mRecentActiveItem = item;
		mAdapter.setActivePlayer(mRecentActiveItem.getVideoPlayer());
		return true;
	}

	/**
	 * Empty hook for subclasses, called when a player leaves full screen.
	 */
	protected void onRestoreFromFullScreen(int position, int screenDirection, boolean isPlayCompleted) {

	}

	/**
	 * Empty hook for subclasses, called before mPlayingPosition is reset on auto-completion.
	 */
	protected void onAutoCompletion(int position, int screenDirection) {

	}

	/**
	 * Player events keep mPlayingPosition and mPreviousPlayedItem in step with what actually
	 * plays, so pause, resume and list shifts use real indexes.
	 */
	private IVideoPlayerCallbackListener mVideoPlayerCallback = new IVideoPlayerCallbackListener() {

		@Override
		public void onStartPlay(int position) {
			TLog.d(TAG, "onStartPlay position = [%s]", position);
			if (mAdapter.getData().size() <= position) {
				return;
			}
			FeedsBaseItem item = mAdapter.getData().get(position);
			if (item == null) {
				return;
			}
			// Only video items update the positions and take over as the current item.
			if (item.isVideoItem()){
				mPlayingPosition = position;
				mPreviousPlayedItem = position;
				setCurrentActiveItem((VeeuVideoItem) item);
			}
		}

		@Override
		public void onEnterFullScreen() {
		}

		@Override
		public void onError(int position, int screenDirection) {
			mPlayingPosition = -1;
		}

		@Override
		public void onRestoreFromFullScreen(int position, int screenDirection, boolean isPlayCompleted) {
			TLog.d(TAG, "onRestoreFromFullScreen position = [%s], screenDirection = [%s], isPlayCompleted", position, screenDirection, isPlayCompleted);
			FeedsListView.this.onRestoreFromFullScreen(position, screenDirection, isPlayCompleted);
		}

		@Override
		public void onTouchVideoPlayer(int position, int screenDirection) {
			TLog.d(TAG, "onTouchVideoPlayer position = [%s], screenDirection = [%s]", position, screenDirection);
			if (mOnFeedsListScrollListener != null) {
				mOnFeedsListScrollListener.onTopBarMaskInvisible();
				mHandler.removeCallbacksAndMessages(null);
			}

			mHandler.postDelayed(() -> {
				if (mOnFeedsListScrollListener != null) {
					mOnFeedsListScrollListener.onTopBarMaskVisible();
				}
			}, 5000);
		}

		@Override
		public void onPrepared(int position, int screenDirection) {
			TLog.d(TAG, "onPrepared position = [%s], screenDirection = [%s]", position, screenDirection);
		}

		@Override
		public void onAutoCompletion(int position, int screenDirection) {
			TLog.d(TAG, "onAutoCompletion position = [%s], screenDirection = [%s]", position, screenDirection);
			FeedsListView.this.onAutoCompletion(position, screenDirection);
			mPlayingPosition = -1;

		}

		@Override
		public void onCompletion(int position, int screenDirection) {
			TLog.d(TAG, "onCompletion position = [%s], screenDirection = [%s]", position, screenDirection);
			if (mCurrentActiveItem != null && mCurrentActiveItem.get() != null) {
				mCurrentActiveItem.clear();
			}
			mPlayingPosition = -1;
		}

		@Override
		public void onBufferStart(int position, long from, long to) {

		}

		@Override
		public void onBufferEnd(int position, long from, long to, long loadingTime) {

		}
	};

	/**
	 * Holds one listener; a second call replaces the first.
	 */
	public void addOnScrollListener(IOnFeedsListScrollListener onScrollListener) {
		mOnFeedsListScrollListener = onScrollListener;
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		// currently do nothing
	}

	public VeeuVideoItem getCurrentActiveVideo() {
		return mCurrentActiveItem != null ? mCurrentActiveItem.get() : null;
	}

	/**
	 * Hook for the error placeholder; returning true makes restoreOtherItems run when the error is
	 * hidden.
	 */
	protected boolean removeOtherItems() {
		return false;
	}

	protected void restoreOtherItems() {
	}

	public void onListViewInvisible() {
		if (mRecyclerView != null) {
			mRecyclerView.onInvisible();
		}
	}

	public void onListViewVisible() {
		if (mRecyclerView != null) {
			mRecyclerView.onVisible();
		}
	}

	public interface IOnFeedsListScrollListener {
		void onTopBarVisible();

		void onTopBarInvisible();

		void onTopBarMaskVisible();

		void onTopBarMaskInvisible();
	}

	public interface onFeedsListViewListener {

		void onRefreshStarted();

		void getFirstVisibleItemIndex(int index);

		void onTopBarShow(float alpha);

		void onRefreshComplete(int updateCount, String mode, FeedsBaseItem headItem);

		boolean onFeedsItemClick(int itemPosition, FeedsBaseItem item);

		void onRefreshPrepared();

		void onRefreshEnd();
	}

	/**
	 * Returns null here, so all bookmark handling is inert unless a subclass overrides this
	 * together with hasBookmark.
	 */
	protected FeedsBaseItem getBookmark() {
		return null;
	}

	protected abstract FeedsBaseItem getCustomItem();

	protected abstract FeedsBaseItem getEmptyViewItem();

	protected abstract FeedsBaseItem getErrorViewItem();

	protected abstract FeedsBaseItem getHeaderItem();

	/**
	 * Count for the first non-immersion load; defaults to DEFAULT_LOAD_COUNT.
	 */
	protected int getABTest_FirstLoadFeedsCount() {
		return DEFAULT_LOAD_COUNT;
	}

	protected boolean hasBookmark(){
		return false;
	}
}
