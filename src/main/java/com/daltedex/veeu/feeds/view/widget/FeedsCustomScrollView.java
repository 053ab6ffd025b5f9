/*
 * Watches this scroll view's vertical position to detect when scrolling has stopped, and slides an
 * optional bar in step with the scroll. startScrollTask() records the current offset and schedules
 * the polling runnable. The runnable reposts itself every 70 ms until two readings match, then
 * tells the listener once. Separately, every scroll change moves the bar's top margin by the
 * scroll delta, kept between minus the bar's height and 0. The bar must use
 * RelativeLayout.LayoutParams.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class FeedsCustomScrollView extends ScrollView {
    private View mFuncBar;

    public interface onScrollStoppedListener {
        void onScrollStopped();
    }

    private onScrollStoppedListener mOnScrollStoppedListener;
    private final int checkInterval = 70;
    private Runnable mScrollTask;
    private int mOldPosition = 0;

    public FeedsCustomScrollView(Context context) {
        super(context);
        init();
    }

    public FeedsCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedsCustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the polling task once, so every post schedules the same runnable.
     */
    private void init() {

        mScrollTask = new Runnable() {
            public void run() {
                int newPosition = getScrollY();
                // Equal readings 70 ms apart count as stopped; polling then ends even when no
                // listener is set.
                if (mOldPosition - newPosition == 0) {
                    if (mOnScrollStoppedListener != null) {
                        mOnScrollStoppedListener.onScrollStopped();
                    }

                } else {
                    mOldPosition = newPosition;
                    postDelayed(mScrollTask, checkInterval);
                }
            }
        };

    }

    public void setOnScrollStoppedListener(FeedsCustomScrollView.onScrollStoppedListener listener) {
        mOnScrollStoppedListener = listener;
    }

    public void startScrollTask() {
        // Takes a baseline first, so the first check compares against where the scroll started.
        mOldPosition = getScrollY();
        postDelayed(mScrollTask, checkInterval);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A positive delta means the content moved up, which pushes the bar further off the top.
        scrollFuncBar(t - oldt);
    }

    /**
     * Example: bar height 120, topMargin -30. Scrolling down 50 gives -80 and is applied.
     * Scrolling down 200 gives -230, which is clamped to -120 (fully hidden). Scrolling up 100
     * gives 70, which is clamped to 0 (fully shown).
     */
    public void scrollFuncBar(int d) {
        if (mFuncBar == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mFuncBar.getLayoutParams();
        int top = params.topMargin - d;
        if (top > 0) {
            top = 0;
        } else if (top < -mFuncBar.getHeight()) {
            top = -mFuncBar.getHeight();
        }
        // Skips the layout pass when the clamped margin has not changed.
        if (top != params.topMargin) {
            params.topMargin = top;
            mFuncBar.setLayoutParams(params);
        }
    }

    public void setFuncBar(View bar) {
        mFuncBar = bar;
    }
}
