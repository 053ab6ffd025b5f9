/*
 * Shows pages in a horizontal RecyclerView that snaps one page at a time, with a row of dots at
 * the bottom. setPages installs the adapter and, when looping, jumps far into the list.
 * setPageIndicator builds one dot per real page. A scroll listener moves the selected dot when
 * scrolling stops. startTurning posts a runnable on the main looper that scrolls one page ahead
 * and posts itself again, until it is removed on detach.
 */
package com.daltedex.veeu.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltedex.veeu.banner.adapter.CBPageAdapter;

import java.util.ArrayList;
import java.util.List;

/** A paging banner: pages from a CBPageAdapter, page dots, optional looping and turning. */
public class ConvenientBanner<T> extends FrameLayout {
    private final RecyclerView pager;
    private final LinearLayout indicator;
    private final LinearLayoutManager layoutManager;
    private final List<ImageView> dots = new ArrayList<>();
    /**
     * Main looper, so the turn runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CBPageAdapter<T> adapter;
    private int[] indicatorRes;
    private long turningTime;
    private boolean turning;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (turning && adapter != null && adapter.getItemCount() > 1) {
                // With 10 items and item 9 showing, next is 10, and 10 % 10 sends it back to 0.
                int next = layoutManager.findFirstVisibleItemPosition() + 1;
                pager.smoothScrollToPosition(next % adapter.getItemCount());
                // Posts itself again only while the checks pass; once they fail, only startTurning
                // restarts it.
                handler.postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // Makes each fling stop on a whole page.
        new PagerSnapHelper().attachToRecyclerView(pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicator, lp);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The dot changes only when scrolling stops, not during a swipe.
                    selectDot(layoutManager.findFirstVisibleItemPosition());
                }
            }
        });
    }

    public ConvenientBanner<T> setPages(CBPageAdapter<T> adapter, List<T> datas) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        int n = adapter.getRealItemCount();
        if (adapter.isCanLoop() && n > 1) {
            // With 4 real pages this starts at 600, and 600 % 4 is 0, so the first dot is selected
            // with room to scroll back.
            pager.scrollToPosition(n * 150);
        }
        if (indicatorRes != null) {
            // Rebuilds the dots for the new page count.
            setPageIndicator(indicatorRes);
        }
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] res) {
        indicatorRes = res;
        indicator.removeAllViews();
        dots.clear();
        int n = adapter == null ? 0 : adapter.getRealItemCount();
        // With one page or none, no dots are made.
        for (int i = 0; n > 1 && i < n; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            dots.add(dot);
            indicator.addView(dot);
        }
        // Before layout, the position is -1 and selectDot returns without change.
        selectDot(layoutManager.findFirstVisibleItemPosition());
        return this;
    }

    private void selectDot(int position) {
        if (dots.isEmpty() || indicatorRes == null || position < 0) {
            return;
        }
        // The dot index is the position modulo the number of real pages, e.g. 602 with 4 dots
        // selects dot 2.
        int real = position % dots.size();
        for (int i = 0; i < dots.size(); i++) {
            // indicatorRes needs at least two entries: [0] for normal dots, [1] for the selected
            // one.
            dots.get(i).setImageResource(i == real ? indicatorRes[1] : indicatorRes[0]);
        }
    }

    public void setCanLoop(boolean canLoop) {
        if (adapter != null) {
            // Has no effect before setPages and does not move the current position.
            adapter.setCanLoop(canLoop);
        }
    }

    public ConvenientBanner<T> startTurning(long turningTime) {
        this.turningTime = turningTime;
        turning = true;
        // Removes an earlier post so repeated calls never run two chains.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, turningTime);
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the chain; turning stays true, but nothing posts again until startTurning.
        handler.removeCallbacks(turn);
    }
}
