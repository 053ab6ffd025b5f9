/*
 * Drives a BannerRecyclerView through a LinearSnapHelper and a scroll listener that rescales the
 * visible cards on every scroll step. The caller sets the first position and then attaches.
 * Attaching scrolls straight to that position, so setFirstItemPos must come first to take effect.
 * getCurrentItem and setCurrentItem only work on the carousel after it is attached.
 */
package com.daltedex.veeu.reward.task.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.reward.task.view.widget.BannerRecyclerView;

/**
 * Snaps the banner carousel to one card at a time and shrinks the cards beside the centre one.
 */
public class BannerScaleHelper {
    /**
     * Height factor for a card that is one full card width or more from the centre; nearer cards
     * grow linearly toward 1.
     */
    private static final float SCALE = 0.9f;
    private BannerRecyclerView mRecyclerView;
    /**
     * Start position; getCurrentItem also returns it while no snap view is found.
     */
    private int mFirstItemPos;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();

    public void setFirstItemPos(int firstItemPos) {
        mFirstItemPos = firstItemPos;
    }

    public void attachToRecyclerView(BannerRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Runs on each scroll step, snap settling included, so the scale follows the
                // motion.
                scaleCards();
            }
        });
        setCurrentItem(mFirstItemPos, false);
    }

    private void scaleCards() {
        int center = mRecyclerView.getWidth() / 2;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            // Distance from the list centre measured in card widths and capped at 1; taking the
            // max with 1 px keeps a zero-width child from dividing by zero. Example: for a list
            // 1000 px wide and a card from 450 to 1250, the card centre is 850, the distance is
            // 350 and the width is 800, so the fraction is 0.4375.
            float fraction = Math.min(1f, Math.abs(center - childCenter) / Math.max(1f, child.getWidth()));
            // Continuing the example, scale is 1 - 0.1 × 0.4375 ≈ 0.956; a centred card gets 1 and
            // a card a full width away gets 0.9. Only the height changes.
            float scale = 1f - (1f - SCALE) * fraction;
            child.setScaleY(scale);
        }
    }

    public int getCurrentItem() {
        // Needs attachToRecyclerView first and a LinearLayoutManager on the list; otherwise this
        // cast and the calls after it fail.
        LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        View snap = mSnapHelper.findSnapView(lm);
        return snap == null ? mFirstItemPos : lm.getPosition(snap);
    }

    public void setCurrentItem(int item, boolean smooth) {
        // Before attaching there is no list to move, so the call is dropped; attachToRecyclerView
        // then scrolls to mFirstItemPos itself.
        if (mRecyclerView == null) {
            return;
        }
        if (smooth) {
            mRecyclerView.smoothScrollToPosition(item);
        } else {
            mRecyclerView.scrollToPosition(item);
        }
    }
}
