/*
 * Passes each scroll-state change to one CustomScrollStateChangeListener after RecyclerView's own
 * handling, and reports whether scrolling is idle. getVisibleRange asks the layout manager for the
 * first and last visible adapter positions and packs them into a Point.
 */
package step.tracker.pedometer.stepcounter.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * RecyclerView that tells its scroll state to one listener and reports the range of positions
 * that are on screen.
 */
public class SMScrollInnerRecyclerView extends RecyclerView {
    private CustomScrollStateChangeListener scrollStateListener;

    public SMScrollInnerRecyclerView(Context context) {
        super(context);
    }

    public SMScrollInnerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScrollStateChangeListener(CustomScrollStateChangeListener listener) {
        this.scrollStateListener = listener;
    }

    public boolean isScrollIdle() {
        return getScrollState() == SCROLL_STATE_IDLE;
    }

    /** x is the first visible position, y the last (both included). */
    public Point getVisibleRange() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager grid = (StaggeredGridLayoutManager) manager;
            int first = Integer.MAX_VALUE;
            int last = -1;
            // A staggered grid gives one position per span. The smallest first position and the
            // largest last position are kept, and -1 (NO_POSITION) is skipped for the first.
            for (int position : grid.findFirstVisibleItemPositions(null)) {
                if (position >= 0) first = Math.min(first, position);
            }
            for (int position : grid.findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            // (0, -1) stands for an empty range, and a loop from x to y over it runs zero times.
            // Example: first positions {4, 3} and last positions {9, 10} give (3, 10).
            return first == Integer.MAX_VALUE ? new Point(0, -1) : new Point(first, last);
        }
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) manager;
            // With no visible item, both calls return NO_POSITION, so the result is (-1, -1).
            return new Point(linear.findFirstVisibleItemPosition(), linear.findLastVisibleItemPosition());
        }
        // Any other layout manager, or none at all, gives the empty range.
        return new Point(0, -1);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(state);
        }
    }

    public interface CustomScrollStateChangeListener {
        void onScrollStateChanged(int scrollState);
    }
}
