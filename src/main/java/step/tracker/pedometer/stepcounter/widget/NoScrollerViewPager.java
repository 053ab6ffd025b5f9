/*
 * When scanScroll is false, both touch hooks return false without passing the event to ViewPager.
 * Swipes then neither change the page nor get consumed, while setCurrentItem still works. Swiping
 * is on at first.
 */
package step.tracker.pedometer.stepcounter.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, leaving page changes to code.
 */
public class NoScrollerViewPager extends ViewPager {
    private boolean scanScroll = true;

    public NoScrollerViewPager(Context context) {
        super(context);
    }

    public NoScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && short-circuits, so ViewPager's own handler doesn't run at all while swiping is off.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
