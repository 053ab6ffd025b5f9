/*
 * Turns a RecyclerView into a paged list: when scrolling settles at the bottom or top, it shows a
 * loading row and asks a listener for more data, and keeps that row until the caller ends the
 * load. The caller's adapter sits inside an internal WrapAdapter. The wrapper adds an optional
 * header view and a header loading/end row before the inner items, and a footer loading/end row
 * and an optional trailing view after them. It also shifts every inner position and change notice
 * by the header count. dispatchTouchEvent records the axis and last vertical step of the current
 * gesture, and the scroll listener combines that with the last scroll dy to choose whether to
 * load. The shared flags loading and endReached block new loads until finishLoading or
 * clearDataEnd resets them.
 */
package step.tracker.pedometer.stepcounter.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.R;

/**
 * 下拉刷新模式说明：
 *
 * 1) Header/Footer Loading状态：在滑动到底部/顶部时，显示loading视图，直到调用finishLoading方法结束loading。
 * 可通过setHeaderLoadingView/setFooterLoadingView设置loading的视图内容。
 *
 * 2) Footer after状态：通过setFooterAfterLoading添加的footer view，显示在Footer Loading之后，该member仅供Footer使用。
 *
 * 3) Header/Footer End状态：在没有更多数据可以加载时显示该视图。可以通过调用方法scrollToDataEnd，来指定该状态。通过
 * setHeaderDataEndView/setFooterDataEndView来设置view内容。调用方法clearDataEnd可以清除Data End状态。
 */
public class PullRefreshRecyclerView extends RecyclerView {

    private static final String logTag = "PullRefreshRecyclerView";

    /**
     * When false, the scroll listener never starts a load; enablePull and disablePull switch it.
     */
    private boolean pullEnabled = true;
    /**
     * Selects the one edge that triggers loading; finishLoading, scrollToDataEnd and clearDataEnd
     * act only on the row belonging to the current mode.
     */
    private PullRefreshMode pullMode = PullRefreshMode.BOTTOM;

    /**
     * Set by the scroll listener before it calls the listener, and cleared by
     * finishLoadingAndScroll or scrollToDataEnd; while it is true, no new load starts.
     */
    private boolean loading;
    /**
     * Set by scrollToDataEnd and cleared by clearDataEnd; while it is true, reaching the edge
     * never triggers a load.
     */
    private boolean endReached;

    private LoadPageDataListener loadListener;
    private WrapAdapter wrapAdapter;

    /**
     * Gesture states: DOWN after a press, then VERTICAL or HORIZONTAL on the first move depending
     * on which axis moved more; the state holds until the next press.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_DOWN = 1;
    private static final int STATE_VERTICAL = 2;
    private static final int STATE_HORIZONTAL = 3;

    private int touchState;

    /**
     * The last vertical step of a vertical gesture, computed as previous Y minus current Y, so it
     * is positive when the finger moves up; it is reset to 0 on each press.
     */
    private float touchDeltaY;


    /**
     * Starts a load only after scrolling goes idle, with the edge item for the current mode
     * visible and the last movement heading toward that edge.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        /**
         * scrollDy保存的是最后一次，每次滑动的dy的值。
         */
        private int scrollDy = 0;


        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Without a listener no load starts, so no loading row is ever shown.
            if (loadListener == null) return;
            if (isLoading() || !isPullEnabled() || endReached) {// 如果在加载中 或 关闭下拉 或 已经处在数据底部则不进行数据加载
                return;
            }

            // Checking only at IDLE means a fling that reaches the edge triggers once, after it
            // stops, and not on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int firstVisible = getFirstVisiblePosition();
                int lastVisible = getLastVisiblePosition();

                // getAdapter returns the wrapper here, so both itemCount and the visible positions
                // count header and footer rows.
                int itemCount = getAdapter().getItemCount();

                // Example: 20 inner items, a trailing footer view and no header give itemCount 21;
                // a last visible position of 20 or more after a downward scroll starts a bottom
                // load.
                if (pullMode == PullRefreshMode.BOTTOM && canLoadBottom() && lastVisible >= itemCount - 1) {
                    // loading is set before the row appears and the listener runs, so a listener
                    // that calls finishLoading at once still finds loading true and removes the
                    // row again.
                    loading = true;

                    // Removes any row at the opposite edge, so only one loading row exists at a
                    // time.
                    wrapAdapter.hideHeaderLoading();
                    wrapAdapter.showFooterLoading(false);

                    // Scrolls one past the last visible item, which brings the loading row that
                    // was just added into view.
                    scrollToNextItem();
                    loadListener.onLoadBottom();
                } else if (pullMode == PullRefreshMode.TOP && canLoadTop() && firstVisible == 0) {
                    loading = true;

                    wrapAdapter.hideFooterLoading();
                    wrapAdapter.showHeaderLoading(false);

                    scrollToPreviousItem();
                    loadListener.onLoadTop();
                }
            }
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Keeps the dy of the latest frame; the value survives after scrolling stops, so the
            // direction checks read the final movement.
            scrollDy = dy;
        }

        // Decides whether the last movement headed toward the end. A non-zero dy decides on its
        // own, with positive meaning toward the end. When the last reported dy was 0, it falls
        // back to the touch gesture: a vertical drag whose last step moved the finger up
        // (touchDeltaY > 0).
        private boolean canLoadBottom() {
            if (scrollDy == 0) {
                return touchState == STATE_VERTICAL && touchDeltaY > 0;
            } else {
                return scrollDy > 0;
            }
        }

        // Mirror of canLoadBottom: a negative dy, or, when dy was 0, a vertical drag whose last
        // step moved the finger down.
        private boolean canLoadTop() {
            if (scrollDy == 0) {
                return touchState == STATE_VERTICAL && touchDeltaY < 0;
            } else {
                return scrollDy < 0;
            }
        }
    };

    /**
     * Position of the previous touch event; each vertical move measures from it and then replaces
     * it, so touchDeltaY is a per-event step, not a per-gesture total.
     */
    private PointF lastTouchPoint = new PointF();

    public PullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        wrapAdapter = new WrapAdapter(getContext());
        // super.setAdapter is needed because the overridden setAdapter only changes the wrapped
        // adapter and never installs anything.
        super.setAdapter(wrapAdapter);

        // The listener is registered once, for the life of the view, and reads the touch fields
        // that dispatchTouchEvent writes.
        addOnScrollListener(scrollListener);
    }

    /**
     * 设置的adapter会被包装在内部的WrapAdapter中
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // super.setAdapter is never called here, so getAdapter keeps returning the wrapper. The
        // wrapper forwards the inner adapter's change notices with positions shifted by the header
        // count.
        wrapAdapter.setInnerAdapter(adapter);
    }

    /**
     * Ends a load and also scrolls one item past the current view range.
     */
    public void finishLoading() {
        finishLoadingAndScroll(true);
    }

    /**
     * Has no effect unless a load is running. It removes the loading row for the current mode and,
     * if asked, scrolls one item past the visible range (BOTTOM) or one item before it (TOP).
     */
    public void finishLoadingAndScroll(boolean scrollToNext) {
        if (!isLoading()) {
            return;
        }

        if (pullMode == PullRefreshMode.BOTTOM) {
            wrapAdapter.hideFooterLoading();
            if (scrollToNext) {
                scrollToNextItem();
            }
        } else if (pullMode == PullRefreshMode.TOP) {
            wrapAdapter.hideHeaderLoading();
            if (scrollToNext) {
                scrollToPreviousItem();
            }
        }

        loading = false;
    }

    /**
     * Clears loading and sets endReached, so no further load starts. The edge row becomes its end
     * variant through the atEnd flag and stays counted as a header or footer row.
     */
    public void scrollToDataEnd() {
        loading = false;
        endReached = true;
        if (pullMode == PullRefreshMode.BOTTOM) {
            wrapAdapter.showFooterLoading(true);
            int last = wrapAdapter.getItemCount() - 1;
            // last is -1 only when the wrapper is empty; the guard scrolls to 0 instead of to a
            // negative position.
            getLayoutManager().scrollToPosition(last >= 0 ? last : 0);
        } else if (pullMode == PullRefreshMode.TOP) {
            wrapAdapter.showHeaderLoading(true);
            getLayoutManager().scrollToPosition(0);
        }
    }

    /**
     * Lets loads start again and removes the end row for the current mode.
     */
    public void clearDataEnd() {
        endReached = false;
        if (pullMode == PullRefreshMode.BOTTOM) {
            wrapAdapter.hideFooterLoading();
        } else if (pullMode == PullRefreshMode.TOP) {
            wrapAdapter.hideHeaderLoading();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void enablePull() {
        this.pullEnabled = true;
    }

    public void disablePull() {
        pullEnabled = false;
    }

    private boolean isPullEnabled() {
        return this.pullEnabled;
    }

    /**
     * A row already shown stays in place after a mode change, but later finishLoading and
     * clearDataEnd calls act on the new mode's row.
     */
    public void setPullRefreshMode(PullRefreshMode mode) {
        this.pullMode = mode;
    }

    /**
     * With a null listener, scrolling never starts a load (see onScrollStateChanged).
     */
    public void setLoadPageDataListener(LoadPageDataListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * 加载过程中视图，指定加载过程中header view
     */
    public void setHeaderLoadingView(View view) {
        wrapAdapter.setHeaderLoadingView(view);
    }

    /**
     * Header视图，即header的视图
     */
    public void setHeaderViewBeforeLoading(View view) {
        // When set, the header view takes wrapper position 0, ahead of the header loading row, and
        // shifts every inner position by one.
        wrapAdapter.setHeaderView(view);
    }

    /**
     * 加载过程中视图
     * 即Footer Loading状态
     */
    public void setFooterLoadingView(View view) {
        wrapAdapter.setFooterLoadingView(view);
    }

    /**
     * 作为Footer View，显示在Footer Loading之后
     */
    public void setFooterAfterLoading(View view) {
        // A non-null view adds one row after the footer loading/end row, and the row stays whether
        // or not a load is running.
        wrapAdapter.setFooterAfterView(view);
    }

    /**
     * 数据全部加载后的视图
     * data end状态的view
     */
    public void setHeaderDataEndView(View view) {
        wrapAdapter.setHeaderEndView(view);
    }

    /**
     * 数据全部加载后的视图
     * data end状态的view
     */
    public void setFooterDataEndView(View view) {
        wrapAdapter.setFooterEndView(view);
    }

    /**
     * 下拉刷新，页面刷新
     */
    public static class LoadPageDataListener {
        /**
         * 底部刷新
         */
        public void onLoadBottom() {}

        /**
         * 顶部刷新
         */
        public void onLoadTop() {}
    }

    /**
     * Classifies each gesture, then passes the event on unchanged, so scrolling behaves as in a
     * plain RecyclerView.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = STATE_DOWN;
                lastTouchPoint.set(ev.getX(), ev.getY());
                touchDeltaY = 0.0f; // reset touch delta y.
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first move after a press sets the axis. For example, dx 12 and dy 5
                // make the whole gesture horizontal; equal movement counts as vertical.
                if (touchState == STATE_DOWN) {
                    // 根据moveDelta，判断touchState
                    float deltaY = ev.getY() - lastTouchPoint.y;
                    float deltaX = ev.getX() - lastTouchPoint.x;
                    if (Math.abs(deltaY) >= Math.abs(deltaX)) {
                        touchState = STATE_VERTICAL;
                    } else {
                        touchState = STATE_HORIZONTAL;
                    }
                }

                if (touchState == STATE_VERTICAL) {
                    // Example: a previous Y of 500 and a current Y of 480 give 20, meaning the
                    // finger moved up by 20 pixels since the last move event.
                    touchDeltaY = lastTouchPoint.y - ev.getY();
                    lastTouchPoint.set(ev.getX(), ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                // touchState and touchDeltaY are left as they are, so the scroll listener can
                // still read them when the scroll settles after the finger lifts.
                lastTouchPoint.set(0.0f, 0.0f);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public enum PullRefreshMode {
        BOTTOM,
        TOP
    }

    /**
     * Wrapper positions run: header view (optional), header loading/end row (while headerLoading),
     * inner items, footer loading/end row (while footerLoading), trailing view (optional). The
     * header and footer counts each range from 0 to 2.
     */
    private static class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The special view types sit next to Integer.MIN_VALUE, away from the small values inner
         * adapters usually use; inner view types pass through unchanged.
         */
        private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
        private static final int TYPE_HEADER_END = Integer.MIN_VALUE + 2;
        private static final int TYPE_HEADER_LOADING = Integer.MIN_VALUE + 3;
        private static final int TYPE_FOOTER_LOADING = Integer.MIN_VALUE + 4;
        private static final int TYPE_FOOTER_END = Integer.MIN_VALUE + 5;
        private static final int TYPE_FOOTER_AFTER = Integer.MIN_VALUE + 6;

        /**
         * Forwards inner changes with the header count added. For example, an inner insert at 3,
         * with a header view and a loading row, becomes a wrapper insert at 5.
         */
        private AdapterDataObserver dataObserver = new AdapterDataObserver() {
            public void onChanged() {
                super.onChanged();
                notifyDataSetChanged();
            }

            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                int headerCount = getHeaderCount();
                // A move is reported as a range change. The range spans from the lower of the two
                // positions through the higher one plus itemCount.
                notifyItemRangeChanged(Math.min(fromPosition, toPosition) + headerCount,
                        Math.abs(toPosition - fromPosition) + itemCount);
            }
        };

        private Context context;

        private Adapter<RecyclerView.ViewHolder> innerAdapter;

        private View headerView;
        private View headerLoadingView;
        private View headerEndView;
        private boolean headerAtEnd;
        private View footerAfterView;
        private View footerLoadingView;
        private View footerEndView;
        private boolean footerAtEnd;

        private boolean headerLoading;
        private boolean footerLoading;

        /**
         * Default views are created on first demand and kept here, so later view holders reuse one
         * instance instead of building another.
         */
        private View headerLoadingCache;
        private View headerEndCache;
        private View footerLoadingCache;
        private View footerEndCache;

        private View spacerView;

        public WrapAdapter(Context context) {
            this.context = context;

            spacerView = new View(context);
            spacerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        /**
         * Each special type wraps one shared View. If the caller set no view, a default is built
         * once, cached, and also stored as the caller view field.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            switch (viewType) {
                case TYPE_HEADER:
                    return new SimpleViewHolder(headerView);
                case TYPE_HEADER_END:
                    if (headerEndView == null) {
                        if (headerEndCache == null) {
                            headerEndCache = createHeaderEndView(parent);
                        }
                        headerEndView = headerEndCache;
                    }
                    return new SimpleViewHolder(headerEndView);
                case TYPE_HEADER_LOADING:
                    if (headerLoadingView == null) {
                        if (headerLoadingCache == null) {
                            headerLoadingCache = createHeaderLoadingView(parent);
                        }
                        headerLoadingView = headerLoadingCache;
                    }
                    return new SimpleViewHolder(headerLoadingView);
                case TYPE_FOOTER_LOADING:
                    if (footerLoadingView == null) {
                        if (footerLoadingCache == null) {
                            footerLoadingCache = createFooterLoadingView(parent);
                        }
                        footerLoadingView = footerLoadingCache;
                    }
                    return new SimpleViewHolder(footerLoadingView);
                case TYPE_FOOTER_END:
                    if (footerEndView == null) {
                        if (footerEndCache == null) {
                            footerEndCache = createFooterEndView(parent);
                        }
                        footerEndView = footerEndCache;
                    }
                    return new SimpleViewHolder(footerEndView);
                case TYPE_FOOTER_AFTER:
                    // This type is only produced when footerAfterView is non-null, because
                    // otherwise the footer block holds no position other than the loading row.
                    return new SimpleViewHolder(footerAfterView);
                default:
                    return innerAdapter.createViewHolder(parent, viewType);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Special rows have nothing to bind. Inner holders get the position minus the headers;
            // for example, wrapper position 2 with two header rows binds inner item 0.
            if (holder instanceof SimpleViewHolder) return;
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }

        @Override
        public int getItemViewType(int position) {
            int innerCount = getInnerCount();
            int headerCount = getHeaderCount();
            int footerCount = getFooterCount();

            // With a header view, position 0 is that view and position 1 is the loading row;
            // without one, position 0 is the loading row. headerAtEnd picks the end or the loading
            // variant.
            if (position < headerCount) {
                if (headerView != null && position == 0) {
                    return TYPE_HEADER;
                } else if (headerAtEnd) {
                    return TYPE_HEADER_END;
                } else {
                    return TYPE_HEADER_LOADING;
                }
            } else if (position >= innerCount + headerCount) {
                // 这里的position是owner view的position
                // footer 显示的逻辑：
                // (position - headerCount - innerCount) == 0 && footerLoading
                //  只在 这个position开始是Footer的时候（也就是innerCount + headerCount）。
                // 并且 正在加载中
                if (position == innerCount + headerCount && footerLoading) {
                    if (footerAtEnd) {
                        return TYPE_FOOTER_END;
                    } else {
                        return TYPE_FOOTER_LOADING;
                    }
                } else {
                    // Any other footer position is the trailing view. For example, with 10 inner
                    // items, no headers and both footers, position 10 is the loading/end row and
                    // 11 is the trailing view.
                    return TYPE_FOOTER_AFTER;
                }
            } else {
                return innerAdapter.getItemViewType(position - headerCount);
            }
        }

        @Override
        public int getItemCount() {
            return getInnerCount() + getHeaderCount() + getFooterCount();
        }

        /**
         * Ids equal wrapper positions, so an item's id changes whenever rows above it are added or
         * removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reports the old inner rows as removed, then moves the observer to the new adapter so
         * only its changes are forwarded. The new adapter must be non-null, because it is
         * registered without a check.
         */
        public void setInnerAdapter(Adapter<RecyclerView.ViewHolder> adapter) {
            if (innerAdapter != null) {
                notifyItemRangeRemoved(getHeaderCount(), innerAdapter.getItemCount());
                innerAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            this.innerAdapter = adapter;
            innerAdapter.registerAdapterDataObserver(dataObserver);

            notifyDataSetChanged();
        }

        private int getInnerCount() {
            // Returns 0 when no inner adapter has been set.
            return innerAdapter != null ? innerAdapter.getItemCount() : 0;
        }

        /**
         * The first call adds the header row with a full refresh. Later calls with a different
         * atEnd only rebind that row, at position 1 after a header view or 0 without one, so it
         * switches between its loading and end variants.
         */
        public void showHeaderLoading(boolean atEnd) {
            if (!headerLoading) {
                int save = headerView != null ? 1 : 0;
                headerLoading = true;
                headerAtEnd = atEnd;

                notifyDataSetChanged();
            } else if (headerAtEnd != atEnd) {
                headerLoading = true;
                headerAtEnd = atEnd;

                notifyItemChanged(headerView != null ? 1 : 0);
            }
        }

        public void hideHeaderLoading() {
            if (headerLoading) {
                int save = headerView != null ? 1 : 0;
                headerLoading = false;

                notifyDataSetChanged();
            }
        }

        /**
         * Same scheme as showHeaderLoading; the footer row sits at headerCount + innerCount, the
         * first position after the inner items.
         */
        public void showFooterLoading(boolean atEnd) {
            if (!footerLoading) {
                int save = getItemCount();
                footerLoading = true;
                footerAtEnd = atEnd;

                // Logs the count before and after the flag change through bbase; for example, save
                // 21 and count 22 when the row is added.
                bbase.logError("showBottomLoading: save:" + save + ",count:" + getItemCount());
                notifyDataSetChanged();
                bbase.logError("showBottomLoading: end save");
            } else if (footerAtEnd != atEnd) {
                footerLoading = true;
                footerAtEnd = atEnd;

                notifyItemChanged(getHeaderCount() + getInnerCount());
            }
        }

        /**
         * Removing the flag drops the row from getFooterCount, so getItemCount shrinks by one
         * before the refresh.
         */
        public void hideFooterLoading() {
            if (footerLoading) {
                int save = getItemCount();
                footerLoading = false;

                notifyDataSetChanged();
            }
        }

        public void setHeaderLoadingView(View headerLoadingView) {
            this.headerLoadingView = headerLoadingView;
            notifyDataSetChanged();
        }

        public void setHeaderView(View headerView) {
            this.headerView = headerView;
            notifyDataSetChanged();
        }



        public void setFooterAfterView(View footerAfterView) {
            this.footerAfterView = footerAfterView;
            notifyDataSetChanged();
        }

        public void setFooterLoadingView(View footerLoadingView) {
            this.footerLoadingView = footerLoadingView;
            notifyDataSetChanged();
        }

        /**
         * Only refreshes while the header end row is on screen; otherwise onCreateViewHolder picks
         * up the new view the next time that row is created.
         */
        public void setHeaderEndView(View headerEndView) {
            this.headerEndView = headerEndView;
            if (headerLoading && headerAtEnd) {
                notifyDataSetChanged();
            }
        }

        public void setFooterEndView(View footerEndView) {
            this.footerEndView = footerEndView;
            if (footerLoading && footerAtEnd) {
                notifyDataSetChanged();
            }
        }

        /**
         * The header loading, header end and footer end defaults are empty Views; only the footer
         * loading default is inflated from a layout. The parent is passed for layout params, with
         * attachToRoot set to false.
         */
        private View createHeaderLoadingView(ViewGroup parent) {
            return new View(context);
        }

        private View createHeaderEndView(ViewGroup parent) {
            return new View(context);
        }

        private View createFooterLoadingView(ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.refresh_footer_loading, parent, false);
        }

        private View createFooterEndView(ViewGroup parent) {
            return new View(context);
        }

        /**
         * Counts the loading/end row while headerLoading is true, plus the header view if set.
         */
        public int getHeaderCount() {
            int count = 0;
            if (headerLoading) {
                count++;
            }
            if (headerView != null) {
                count++;
            }
            return count;
        }

        /**
         * Counts the trailing view if set, plus the loading/end row while footerLoading is true.
         */
        public int getFooterCount() {
            int count = 0;
            if (footerAfterView != null) {
                count++;
            }
            if (footerLoading) {
                count++;
            }
            return count;
        }

        /**
         * Marks special rows, which onBindViewHolder skips.
         */
        private static class SimpleViewHolder extends RecyclerView.ViewHolder {
            public SimpleViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Uses the smallest first position across the spans of a staggered grid; any other layout
     * manager gives 0.
     */
    private int getFirstVisiblePosition() {
        int firstVisiblePosition = 0;
        if(getLayoutManager() instanceof LinearLayoutManager){
            firstVisiblePosition = ((LinearLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
        }else if(getLayoutManager() instanceof GridLayoutManager){
            firstVisiblePosition = ((GridLayoutManager)getLayoutManager()).findFirstVisibleItemPosition();
        }else if(getLayoutManager() instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)getLayoutManager();
            int[] lastPositions = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            firstVisiblePosition = minOfPositions(lastPositions);
        }
        return firstVisiblePosition;
    }
    /**
     * An empty array returns Integer.MAX_VALUE.
     */
    private int minOfPositions(int[] positions) {
        int firstVisiblePosition = Integer.MAX_VALUE;
        for (int pos : positions) {
            firstVisiblePosition = Math.min(firstVisiblePosition, pos);
        }
        return firstVisiblePosition;
    }

    /**
     * For an unrecognised layout manager it treats the last item as visible, so the bottom check
     * depends only on the direction test.
     */
    private int getLastVisiblePosition() {
        int lastVisiblePosition = 0;
        if(getLayoutManager() instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        }  else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            lastVisiblePosition = maxOfPositions(lastPositions);
        } else {
            lastVisiblePosition = (getLayoutManager()).getItemCount() - 1;
        }
        return lastVisiblePosition;
    }

    /**
     * An empty array returns Integer.MIN_VALUE.
     */
    private int maxOfPositions(int[] positions) {
        int lastVisiblePosition = Integer.MIN_VALUE;
        for (int pos : positions) {
            lastVisiblePosition = Math.max(lastVisiblePosition, pos);
        }
        return lastVisiblePosition;
    }
    /**
     * Example: a last visible position of 20 scrolls to 21, the row just past it.
     */
    private void scrollToNextItem() {
        int lastVisibleItemPosition = getLastVisiblePosition();
        int nextPosition = lastVisibleItemPosition + 1;
        getLayoutManager().scrollToPosition(nextPosition);
    }

    /**
     * Clamped at 0, so when the first visible item is 0 the list stays at the top.
     */
    private void scrollToPreviousItem() {
        int lastVisibleItemPosition = getFirstVisibleItemPosition();
        int nextPosition = lastVisibleItemPosition >= 1 ? lastVisibleItemPosition - 1 : 0;
        getLayoutManager().scrollToPosition(nextPosition);
    }

    /**
     * Uses the same rules as getFirstVisiblePosition: the minimum across spans for staggered
     * grids, and 0 for unknown layout managers.
     */
    private int getFirstVisibleItemPosition() {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        } else if (getLayoutManager() instanceof GridLayoutManager) {
            return ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] into = staggeredGridLayoutManager.findFirstVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
            int firstPosition = Integer.MAX_VALUE;
            for (int pos : into) {
                firstPosition = Math.min(firstPosition, pos);
            }
            return firstPosition;
        }
        return 0;
    }
}
