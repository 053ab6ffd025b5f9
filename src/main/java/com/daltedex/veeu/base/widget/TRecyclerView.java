/*
 * A RecyclerView that wraps any adapter given to it so that wrapper position 0 is a
 * pull-to-refresh header view and, while load-more is enabled, the last position is a footer view.
 * Touch moves are passed to the header while it is attached and nothing is loading, and a release
 * the header accepts fires the listener's refresh callback. An idle scroll close to the end fires
 * load-more. One isLoadingData flag blocks new refresh or scroll load-more triggers until
 * refreshComplete, loadMoreComplete or loadMoreError clears it. An observer on the caller's
 * adapter re-issues its changes on the wrapper, and an inner decoration draws dividers that leave
 * out the header and the empty-list case.
 */
package com.daltedex.veeu.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.feeds.view.widget.RefreshFooter;
import com.daltedex.veeu.feeds.view.widget.RefreshHeader;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.TLog;

import java.util.List;

public class TRecyclerView extends RecyclerView {
    /**
     * Trigger types passed to LoadingListener.onRefresh: CLICK_REFRESH comes from refresh(),
     * SCROLL_REFRESH from a drag release in onTouchEvent.
     */
    public final static int CLICK_REFRESH = 110;
    public final static int SCROLL_REFRESH = 111;
    private final float mDragRate;
    /**
     * View types reserved by the wrapper for the footer and header; getItemViewType throws if the
     * caller's adapter returns either value.
     */
    private static final int TYPE_REFRESH_FOOTER = 10001;
    private static final int TYPE_REFRESH_HEADER = 10000;
    /**
     * Created once in init() and used as the itemView of every header holder the wrapper creates,
     * so its parent shows whether position 0 is laid out.
     */
    private RefreshHeader mRefreshHeader;
    /**
     * Read from the enable_pull_to_refresh attribute (default true) when attrs are given; gates
     * header dragging and release-to-refresh.
     */
    private boolean mPullToRefreshEnable = true;
    /**
     * Read live by the wrapper, so it decides whether a footer slot is added (changing
     * getItemCount by one) and whether idle scrolling triggers load-more.
     */
    private boolean mLoadingMoreEnable = true;
    private LoadingListener mLoadingListener;

    /**
     * The adapter actually handed to super.setAdapter; rebuilt on every setAdapter call.
     */
    private TWrappedAdapter mWrapAdapter;
    /**
     * A single observer instance, moved from the old caller adapter to the new one in setAdapter.
     */
    private AdapterDataObserver mDataObserver = new DataObserver();

    private RefreshFooter mFootView;
    /**
     * Raw screen Y of the previous touch event, or -1 when no gesture is being tracked.
     */
    private int mLastY = -1;

    /**
     * True while a refresh or scroll-triggered load-more is outstanding; the completion and error
     * methods clear it.
     */
    private boolean isLoadingData;
    /**
     * While true, every scroll state change only sets the footer to state 2 and skips auto
     * load-more; only loadMoreComplete(false) clears it.
     */
    private boolean isExhaustBelow;
    /**
     * The caller's adapter, kept so its observer can be unregistered and so ItemDefaultDecoration
     * can read the real item count.
     */
    private Adapter mOriginAdapter;


    /**
     * onRefresh and the scroll-triggered onLoadMore are followed by isLoadingData being set, so
     * the host must call refreshComplete, loadMoreComplete or loadMoreError before another can
     * fire; a footer click calls onLoadMore without that guard.
     */
    public interface LoadingListener {

        /**
         * 下拉刷新回调函数
         *
         * @param type 刷新的触发类型
         */
        void onRefresh(int type);

        /**
         * 上拉加载更多回调函数
         */
        void onLoadMore();

        /**
         * 滑动过程中回调函数
         *
         * @param dy        滑动距离
         * @param isOverize 是否超过刷新的高度
         */
        void onDragging(int dy, boolean isOverize);
    }


    /**
     * This constructor reads no layout attributes, so pull to refresh stays enabled by default.
     */
    public TRecyclerView(Context context) {
        super(context);
        mDragRate = 1.5f;
        init();
    }

    public TRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mDragRate = 1.5f;
        getAttrs(context, attrs);
        init();
    }

    public TRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragRate = 1.5f;
        getAttrs(context, attrs);
        init();
    }

    /**
     * Only enable_pull_to_refresh is read; the TypedArray is recycled right after, as Android
     * requires for obtained styled attributes.
     */
    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.tRecyclerViewAttr);
        mPullToRefreshEnable = array.getBoolean(R.styleable.tRecyclerViewAttr_enable_pull_to_refresh, true);
        array.recycle();
    }

    /**
     * This setter and the next three forward to the header and do nothing if it has not been
     * created yet.
     */
    public void setFullScreenHeaderEnable(boolean enable) {
        if (mRefreshHeader != null) {
            mRefreshHeader.setFullScreenEnable(enable);
        }
    }

    public void setBannerPosition(String type) {
        if (mRefreshHeader != null) {
            mRefreshHeader.setBannerPosition(type);
        }
    }

    public void setRefreshHeaderListener(RefreshHeader.IHeaderState iHeaderState) {
        if (mRefreshHeader != null) {
            mRefreshHeader.setiHeaderState(iHeaderState);
        }
    }

    public void setHeadLoadIcon(boolean loadIcon) {
        if (mRefreshHeader != null) {
            mRefreshHeader.setLoadIcon(loadIcon);
        }
    }

    /**
     * 10000，10001是保留的ViewType，原Adapter不可使用
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is detached from the old adapter first so it stops reacting to an adapter
        // that is no longer shown.
        if (this.mOriginAdapter != null) {
            this.mOriginAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        this.mOriginAdapter = adapter;
        // A wrapper is built even for a null adapter; it then reports 1 or 2 items (header, plus
        // footer if load-more is on).
        mWrapAdapter = new TWrappedAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        // Forces one full rebind of the new wrapper right after it is attached.
        mDataObserver.onChanged();
    }

    @Override
    public Adapter getAdapter() {
        // Returns the caller's adapter rather than the wrapper, so outside code never receives the
        // header and footer slots.
        if (mWrapAdapter != null) {
            return mWrapAdapter.getOriginAdapter();
        } else {
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // If the first event seen is not ACTION_DOWN, tracking starts from that event so the first
        // dy is 0 instead of being measured from -1.
        if (-1 == mLastY) {
            mLastY = (int) e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = (int) e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves down; for example, previous Y 300 and
                // current Y 340 give dy 40, and 340 becomes the base for the next move.
                int dy = (int) e.getRawY() - mLastY;
                mLastY = (int) e.getRawY();
                if ((mLoadingListener != null)) {
                    // Reports each move's delta and whether the header is past its threshold; the
                    // header is dereferenced here whatever the enable flags are.
                    mLoadingListener.onDragging(dy, mRefreshHeader.isOverThreshold());
                }
                TLog.i("fullScreenHeader","TRecyclerView.onTouchEvent()  1="+mPullToRefreshEnable+" 2="+isRefreshHeaderOnTop()+" 3="+isLoadingData);

                /* 若是头部刷新且不在刷新态，进行高度改变 */
                if (mPullToRefreshEnable && isRefreshHeaderOnTop() && !isLoadingData) {
                    // The delta reaches the header only while it is attached and nothing is
                    // loading. Both this branch and the else branch cast the layout manager to
                    // BaseLayoutManager, so any other layout manager throws ClassCastException on
                    // the first move.
                    mRefreshHeader.onMove(dy, (BaseLayoutManager) getLayoutManager());
                }
                /* 否则恢复列表滑动 */
                else {
                    ((BaseLayoutManager) getLayoutManager()).setScrollEnable(true);
                    /* 如果不在头部，进行notify */
                    if (!isRefreshHeaderOnTop()) {
                        // While the header is off screen, each move event rebinds the whole
                        // wrapper.
                        mWrapAdapter.notifyDataSetChanged();
                    }
                }

                // On every move the header is told whether it is currently attached to the list.
                if (isRefreshHeaderOnTop()) {
                    if(mRefreshHeader!=null){
                        mRefreshHeader.onHeaderVisibilityChange(true);
                    }

                } else {
                    if(mRefreshHeader!=null){
                        mRefreshHeader.onHeaderVisibilityChange(false);
                    }
                }

                break;
            default:
                // Any action other than DOWN or MOVE (UP, CANCEL, pointer changes) ends tracking;
                // the next event restarts from its own Y.
                mLastY = -1; // reset
                // A release fires a refresh only if pull-to-refresh is on, nothing is loading, the
                // header's onReleaseAction returns true and a listener is set.
                if ((mPullToRefreshEnable) && (!isLoadingData) && mRefreshHeader.onReleaseAction()
                        && (mLoadingListener != null)) {
                    mLoadingListener.onRefresh(SCROLL_REFRESH);
                    isLoadingData = true;
                }
                break;
        }
        //系统下滑方法
        return super.onTouchEvent(e);
    }

    /**
     * 头部刷新View是否在顶部
     *
     * @return
     */
    private boolean isRefreshHeaderOnTop() {
        // The header has a parent only while RecyclerView has it laid out as a child, which here
        // stands for position 0 being on screen.
        return mRefreshHeader.getParent() != null;
    }

    /**
     * 设置底部View的背景
     *
     * @param resId
     */
    public void setFootViewBackground(int resId) {
        mFootView.setBackgroundResource(resId);
    }


    /**
     * 判断底部的加载刷新View是否在底部
     *
     * @return
     */
    private boolean isFooterOnButtom() {
        return mFootView.getParent() != null;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }


    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Once data is exhausted, scroll changes only keep the footer in state 2.
        if (this.isExhaustBelow) {
            mFootView.setState(2);
            return;
        }

        /** 自动上拉加载更多 */
        if (state == RecyclerView.SCROLL_STATE_IDLE
                && mLoadingMoreEnable
                && !isLoadingData
                && mLoadingListener != null) {
            LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition;

            // The layout manager must be a LinearLayoutManager or subclass; subtracting one takes
            // away the header slot.
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() - 1;

            if (layoutManager.getChildCount() > 0
                    && lastVisibleItemPosition >= layoutManager.getItemCount() - 4) {
                // Footer state 0 is one of the two states isRefreshing tests.
                mFootView.setState(0);
                if (mLoadingListener != null) {
                    // The flag is set before the callback, so a loadMoreComplete called
                    // synchronously inside onLoadMore is not overwritten.
                    isLoadingData = true;
                    mLoadingListener.onLoadMore();
                }
            }
        }
    }

    /**
     * 刷新完成：重置刷新为可重复点击状态，且刷新源消息头部刷新View，打开可上拉加载更多状态
     */
    public void refreshComplete(String count) {
        Log.i(getClass().getSimpleName(),"count = " + count);
        // isExhaustBelow is left as it is, so auto load-more stays off after a refresh until
        // loadMoreComplete(false).
        isLoadingData = false;
        mRefreshHeader.onRefreshComplete(count);
        if (null != mFootView) {
            mFootView.setState(1);
        }
    }

    /**
     * 上拉加载完成：重置上拉状态为可重复点击状态；错误提示
     *
     * @param IsExhaustBelow 是否加载完成
     */
    public void loadMoreComplete(boolean IsExhaustBelow) {
        // true switches on the exhausted mode checked in onScrollStateChanged and puts the footer
        // in state 2; false clears it and uses state 1.
        this.isExhaustBelow = IsExhaustBelow;
        isLoadingData = false;
        mFootView.setState(!IsExhaustBelow ? 1 : 2);
    }

    /**
     * 上拉加载错误
     * @param version 新版本错误及旧版本错误
     * @param New 新版本为是
     */
    public void loadMoreError(boolean version , boolean New) {
        // Footer state mapping: version false gives 3; version true with New true gives 2; version
        // true with New false gives 4. isExhaustBelow is unchanged.
        mFootView.setState(!version ? 3 :
                (New ? 2 : 4));
        isLoadingData = false;
    }

    public void refresh() {
        if (mLoadingListener != null && !isLoadingData) {
            // Ignored while anything is loading; otherwise the header is put in state 2, the state
            // isRefreshing tests, before the listener gets CLICK_REFRESH.
            mRefreshHeader.setState(2);
            mLoadingListener.onRefresh(CLICK_REFRESH);
            isLoadingData = true;
        }
    }

    public boolean isPullToRefrereshEnable() {
        return mPullToRefreshEnable;
    }

    public boolean isRefreshing() {
        // True if the footer is in state 0 (set when auto load-more fires) or the header is in
        // state 2 (set by refresh()).
        return mFootView.getState() == 0
                || mRefreshHeader.getState() == 2;
    }


    public void setPullToRefreshEnable(boolean pullToRefreshEnable) {
        this.mPullToRefreshEnable = pullToRefreshEnable;
        if (!pullToRefreshEnable) {
            // Disabling puts the header in state 5; enabling again leaves the header's state as it
            // is.
            mRefreshHeader.setState(5);
        }
    }

    public void setLoadingMoreEnable(boolean loadingMoreEnable) {
        this.mLoadingMoreEnable = loadingMoreEnable;
        if (!loadingMoreEnable) {
            // Disabling puts the footer in state 1; the wrapper drops the footer slot the next
            // time it is asked for its count.
            mFootView.setState(1);
        }
    }

    private void init() {
        // Header and footer are each built once here and shared by every holder of their view
        // type.
        mRefreshHeader = new RefreshHeader(getContext());
        setFullScreenHeaderEnable(false);
        mFootView = new RefreshFooter(getContext());
        // The footer starts GONE; this class never sets its visibility again.
        mFootView.setVisibility(View.GONE);
        mFootView.setTag(getResources().getString(R.string.listitem_footer_view));
        // A footer click calls onLoadMore directly, without checking or setting isLoadingData.
        mFootView.setOnClickListener(view -> {
            if (mLoadingListener != null) {
                mLoadingListener.onLoadMore();
            }
        });
    }

    private boolean isReservedItemViewType(int itemViewType) {
        if (itemViewType == TYPE_REFRESH_HEADER
                || itemViewType == TYPE_REFRESH_FOOTER) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isRefreshHeaderViewByType(int itemViewType) {
        return itemViewType == TYPE_REFRESH_HEADER;
    }

    private boolean isRefreshFooterViewByType(int itemViewType) {
        return itemViewType == TYPE_REFRESH_FOOTER;
    }

    /**
     * The header always sits at wrapper position 0, so a caller position is wrapper position minus
     * one.
     */
    private boolean isRefreshHeaderByPosition(int pos) {
        return pos == 0;
    }

    private boolean isRefreshFooterByPosition(int pos) {
        // Example: 5 caller items with load-more on give a count of 7, so the footer is position
        // 6; with load-more off no position is the footer.
        return mLoadingMoreEnable && pos == mWrapAdapter.getItemCount() - 1;
    }

    public void setOnLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * 不可见
     */
    public void onInvisible(){
        if(mRefreshHeader!=null){
            mRefreshHeader.onInvisible();
        }
    }

    /**
     * 可见
     */
    public void onVisible(){
        if(mRefreshHeader!=null){
            mRefreshHeader.onVisible();
        }
    }

    private class TViewHolder extends ViewHolder {
        public TViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shifts every caller position by one for the header, adds the footer slot when load-more is
     * on, and passes callbacks through only for positions that map to caller items.
     */
    private class TWrappedAdapter extends Adapter<ViewHolder> {
        private Adapter mOriginAdapter;

        public TWrappedAdapter(Adapter originAdapter) {
            mOriginAdapter = originAdapter;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (isRefreshHeaderViewByType(viewType)) {
                // Every header or footer holder wraps the same single view instance.
                return new TViewHolder(mRefreshHeader);
            } else if (isRefreshFooterViewByType(viewType)) {
                return new TViewHolder(mFootView);
            } else {
                return mOriginAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isRefreshHeaderByPosition(position)) {
                return;
            }
            // The adjPos bound leaves out the footer slot; with 5 items wrapper position 6 gives
            // 5, which is not bound.
            int adjPos = position - 1;
            if (mOriginAdapter != null && adjPos < mOriginAdapter.getItemCount()) {
                mOriginAdapter.onBindViewHolder(holder, adjPos);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isRefreshHeaderByPosition(position)) {
                return;
            }
            int adjPos = position - 1;
            if (mOriginAdapter != null && adjPos < mOriginAdapter.getItemCount()) {
                // An empty payload list means a full bind, so the two-argument overload is used.
                if (payloads.isEmpty()) {
                    mOriginAdapter.onBindViewHolder(holder, adjPos);
                } else {
                    mOriginAdapter.onBindViewHolder(holder, adjPos, payloads);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (isRefreshHeaderByPosition(position)) {
                return TYPE_REFRESH_HEADER;
            } else if (isRefreshFooterByPosition(position)) {
                return TYPE_REFRESH_FOOTER;
            } else {
                int adjPos = position - 1;
                if (mOriginAdapter != null && adjPos < mOriginAdapter.getItemCount()) {
                    int originItem = mOriginAdapter.getItemViewType(adjPos);
                    // A caller view type equal to 10000 or 10001 would be confused with the header
                    // or footer, so it is rejected at once.
                    if (isReservedItemViewType(originItem)) {
                        throw new IllegalStateException("please do not use reserved item type");
                    }
                    return originItem;
                } else {
                    // Fallback type for a position that maps to no caller item.
                    return 0;
                }
            }
        }

        @Override
        public long getItemId(int position) {
            // Header, footer and out-of-range positions return -1, the value of
            // RecyclerView.NO_ID; with 5 items, position 6 (the footer) is greater than 5 and
            // returns -1.
            if (mOriginAdapter == null || position < 1 || position > mOriginAdapter.getItemCount()) {
                return -1;
            } else {
                return mOriginAdapter.getItemId(position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // Count = caller count + 1 for the header, + 1 more for the footer when load-more is
            // on; a null caller adapter counts as 0.
            if (mLoadingMoreEnable) {
                if (mOriginAdapter != null) {
                    return mOriginAdapter.getItemCount() + 2;
                } else {
                    return 2;
                }
            } else {
                if (mOriginAdapter != null) {
                    return mOriginAdapter.getItemCount() + 1;
                } else {
                    return 1;
                }
            }

        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Header holders are recognised by their adapter position at recycle time and are not
            // passed to the caller's adapter.
            int pos = holder.getAdapterPosition();
            if (isRefreshHeaderByPosition(pos)) {
                return;
            }
            int adjPos = pos - 1;
            if (mOriginAdapter != null && adjPos < mOriginAdapter.getItemCount()) {
                mOriginAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            int pos = holder.getAdapterPosition();
            if (isRefreshHeaderByPosition(pos)) {
                // Header holders and holders with no caller item report true, so RecyclerView
                // recycles them anyway.
                return true;
            } else {
                int adjPos = pos - 1;
                if (mOriginAdapter != null && adjPos < mOriginAdapter.getItemCount()) {
                    return mOriginAdapter.onFailedToRecycleView(holder);
                } else {
                    return true;
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            int pos = holder.getAdapterPosition();
            if (isRefreshHeaderByPosition(pos)) {
                return;
            }
            int adjPos = pos - 1;
            if (mOriginAdapter != null && adjPos < mOriginAdapter.getItemCount()) {
                mOriginAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            int pos = holder.getAdapterPosition();
            if (isRefreshHeaderByPosition(pos)) {
                return;
            }
            int adjPos = pos - 1;
            if (mOriginAdapter != null && adjPos < mOriginAdapter.getItemCount()) {
                mOriginAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (mOriginAdapter != null) {
                mOriginAdapter.registerAdapterDataObserver(observer);
            }
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            if (mOriginAdapter != null) {
                mOriginAdapter.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Attach and detach are passed straight through whenever a caller adapter exists.
            if (mOriginAdapter != null) {
                mOriginAdapter.onAttachedToRecyclerView(recyclerView);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            if (mOriginAdapter != null) {
                mOriginAdapter.onDetachedFromRecyclerView(recyclerView);
            }
        }

        /**
         * Used by getAdapter so callers get back the adapter they supplied.
         */
        public Adapter getOriginAdapter() {
            return mOriginAdapter;
        }
    }

    /**
     * 数据变化的监听器
     */
    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            // Every change is re-issued as a full wrapper refresh; setAdapter also calls this
            // directly after attaching.
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // The range methods re-issue the caller's positions and counts on the wrapper
            // unchanged.
            mWrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount,
                                       Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Only fromPosition and toPosition are passed on, as a single-item move; itemCount is
            // not used.
            mWrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }

    }

    /**
     * Item在独自在一行时在Header或Footer时不绘制
     */
    public class ItemDefaultDecoration extends ItemDecoration {
        private Drawable mDivider;
        private int mDividerSize;
        private int mSpaceSize;
        /**
         * Set in getItemOffsets and read in onDraw; its default 0 equals
         * LinearLayoutManager.HORIZONTAL, so until offsets run, onDraw takes the horizontal path.
         */
        private int mOrientation;
        private int mMarginSize;

        /**
         * @param resource
         * @param spaceSizeRes  只有horizontal的时候起作用
         * @param dividerSizeRes
         */
        public ItemDefaultDecoration(Resources resource, int colorRes, @DimenRes int spaceSizeRes, @DimenRes int dividerSizeRes, @DimenRes int marginSizeRes) {
            // Pixel sizes and the color are resolved once; spaceSizeRes only has an effect for
            // horizontal lists, via getItemOffsets.
            mDividerSize = resource.getDimensionPixelSize(dividerSizeRes);
            mSpaceSize = resource.getDimensionPixelSize(spaceSizeRes);
            mDivider = new ColorDrawable(resource.getColor(colorRes));
            mMarginSize = resource.getDimensionPixelSize(marginSizeRes);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                drawHorizontal(c, parent);
            }
        }

        private void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop() + mMarginSize;
            final int bottom = parent.getHeight() - parent.getPaddingBottom() - mMarginSize;

            final int childCount = parent.getChildCount();
            int calRange;
            // With no caller items and at most two children, nothing is drawn: 2 - 2 = 0 with a
            // footer, 1 - 1 = 0 without. Otherwise every child, header included, gets a divider.
            if (childCount <= 2 && mOriginAdapter.getItemCount() == 0) {
                if (mLoadingMoreEnable) {
                    calRange = childCount - 2;
                } else {
                    calRange = childCount - 1;
                }
            } else {
                calRange = childCount;
            }
            for (int i = 0; i < calRange; i++) {
                View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider is a vertical strip mDividerSize wide at each child's left edge,
                // spanning the padded height less mMarginSize at top and bottom.
                final int left = child.getLeft() + params.leftMargin;
                final int right = left + mDividerSize;
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }

        }

        private void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft() + mMarginSize;
            final int right = parent.getWidth() - parent.getPaddingRight() - mMarginSize;

            final int childCount = parent.getChildCount();
            int calRange;
            /* 没有数据时只剩Header和Footer，不绘制间隔线；否则最后一个child不绘制间隔线 */
            if(childCount <=2 && mOriginAdapter.getItemCount() == 0){
                // Same empty-list rule as the horizontal case: header and footer alone get no
                // divider.
                if (mLoadingMoreEnable) {
                    calRange = childCount - 2;
                } else {
                    calRange = childCount - 1;
                }
            }else {
                // Otherwise the last child gets no divider; with 6 children, dividers go under
                // children 0 to 4.
                calRange = childCount - 1;
            }
            for (int i = 0; i < calRange; i++) {
                //位于位置0的头部不绘制间隔线
                if(i == 0 && parent.getChildLayoutPosition(parent.getChildAt(i)) == 0){
                    // Only the first attached child can be the header at layout position 0, so
                    // only i == 0 is checked.
                    continue;
                }
                View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip starts just below the child's bottom margin, is mDividerSize tall, and
                // spans the padded width less mMarginSize on each side.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDividerSize;
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }


        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The header, NO_POSITION (-1) and the last slot when the caller has no items get no
            // offset and leave mOrientation unchanged.
            int adapterPosition = parent.getChildAdapterPosition(view);
            if (adapterPosition < 1 || (adapterPosition >= mWrapAdapter.getItemCount() - 1
                    && mOriginAdapter.getItemCount() == 0)) {
                return;
            }
            // The layout manager must be a LinearLayoutManager, or this cast throws.
            mOrientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // Horizontal lists get an mSpaceSize gap to the right of each item; vertical lists
                // get no extra space.
                outRect.set(0, 0, mSpaceSize, 0);
            } else if (mOrientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

}
