/*
 * Hands touches on the first child to a ViewDragHelper, which moves it horizontally within one
 * layout width in the chosen direction. On release the child settles back to zero or fully off
 * screen, with computeScroll driving that animation frame by frame. Once it reaches the full
 * width, the host activity is finished.
 */
package com.daltedex.veeu.base.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lets its content be dragged away from one edge; dragged past a third of the width it slides out
 * and the activity finishes. The listener hears each position as fractions.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT, RIGHT
    }

    public interface SwipeBackListener {
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);
    }

    private final ViewDragHelper mDragHelper;
    private DragEdge mDragEdge = DragEdge.LEFT;
    private SwipeBackListener mListener;
    /**
     * Absolute horizontal offset of the content, updated on every move and read on release.
     */
    private int mDragDistance;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        mListener = listener;
    }

    public void setDragEdge(DragEdge edge) {
        mDragEdge = edge;
    }

    /**
     * With no child there is nothing to drag, so interception is refused and touches fall through
     * to FrameLayout.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return content() != null && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (content() == null) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // True while a settle is still moving; each frame asks for another until it ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == content();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A range above zero lets the helper check horizontal slop on this child, so drags
            // that start on clickable content can still be captured.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // LEFT keeps left within 0..width, so the content moves right; RIGHT keeps it within
            // -width..0. With width 1080 under LEFT, a left of 1200 becomes 1080.
            return mDragEdge == DragEdge.LEFT ? Math.max(0, Math.min(left, getWidth()))
                    : Math.min(0, Math.max(left, -getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mDragDistance = Math.abs(left);
            if (mListener != null && getWidth() > 0) {
                // Width 900 dragged 150: the fraction is about 0.17 and the anchor fraction 0.5;
                // the anchor reaches 1 at a third of the width.
                float fraction = (float) mDragDistance / getWidth();
                mListener.onViewPositionChanged(Math.min(1f, fraction * 3f), fraction);
            }
            // Reached at full width, either by dragging there or when the release settle lands
            // there.
            if (mDragDistance >= getWidth() && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Integer third: width 900 needs more than 300 pixels. Velocity is not taken into
            // account.
            boolean away = mDragDistance > getWidth() / 3;
            int target = !away ? 0 : (mDragEdge == DragEdge.LEFT ? getWidth() : -getWidth());
            if (mDragHelper.settleCapturedViewAt(target, 0)) {
                ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            }
        }
    }
}
