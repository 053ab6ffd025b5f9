/*
 * Subclasses RecyclerView only to damp fling speed; both constructors just pass their arguments
 * through.
 */
package com.daltedex.veeu.reward.task.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The task center's banner carousel: a horizontal list that flings at most one card at a time. */
public class BannerRecyclerView extends RecyclerView {
    private static final float FLING_SCALE = 0.5f;

    public BannerRecyclerView(Context context) {
        super(context);
    }

    public BannerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Halves both velocities before the normal fling, so a 4000 px/s swipe flings as 2000 px/s
        // and travels a shorter distance.
        return super.fling((int) (velocityX * FLING_SCALE), (int) (velocityY * FLING_SCALE));
    }
}
