/*
 * Reports scroll offsets to a single listener, including during the fling that continues after the
 * finger lifts. Every touch event reports the current offset. Lifting the finger starts a poll
 * every 500 ms that continues until the offset stops changing. onScrollChanged also reports any
 * offset more than 30 px from the last recorded one. cancelScrollCheck removes any pending poll.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ObservedScrollView extends NestedScrollView {

    private int lastScrollY;
    private OnScrollListener scrollListener;

    public ObservedScrollView(Context context) {
        this(context, null);
    }

    public ObservedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @SuppressLint("HandlerLeak")
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            // A new poll is posted only while the offset keeps changing. Once two polls 500 ms
            // apart see the same offset, polling ends after one last report.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 500);
            }
            if (scrollListener != null) {
                scrollListener.onScrolled(scrollY);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            lastScrollY = getScrollY();
            scrollListener.onScrolled(lastScrollY);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (scrollHandler != null) {
                // handleMessage never reads the message code, so any queued message triggers a
                // poll.
                scrollHandler.sendEmptyMessageDelayed(1001, 500);
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int scrollY = getScrollY();
        // lastScrollY is updated only by touch events and polls. So during a fling, every offset
        // more than 30 px from the last polled value is reported, not just the first.
        if ((Math.abs(lastScrollY - scrollY) > 30) && scrollListener != null) {
            scrollListener.onScrolled(scrollY);
        }
    }

    public void cancelScrollCheck() {
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
    }

    public interface OnScrollListener {
        void onScrolled(int scrollY);
    }

}
