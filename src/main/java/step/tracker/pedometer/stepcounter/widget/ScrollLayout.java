/*
 * Moves its content with scrollTo by the negated offset, so a larger offset draws the content
 * further down. Once a vertical drag passes the touch slop, it takes the drag from its children
 * and follows it within minOffset..maxOffset + exitOffset. On release it settles into EXIT, OPENED
 * or CLOSED. The listener hears the status, along with the offset and progress on every move. All
 * three offsets start at 0 until they are set.
 */
package step.tracker.pedometer.stepcounter.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A panel dragged up and down: its content's top sits at maxOffset when open and at minOffset
 * when closed; dragged past maxOffset by more than half of exitOffset it exits. Between open and
 * closed it reports progress 1 to 0. Its background (dark unless set) shows behind the content.
 */
public class ScrollLayout extends FrameLayout {
    public enum Status {
        OPENED, CLOSED, EXIT
    }

    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean allowHorizontalScroll;
    private int offset;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;
    private OnScrollChangedListener listener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (getBackground() == null) {
            setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setAllowHorizontalScroll(boolean allow) {
        this.allowHorizontalScroll = allow;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public void setToOpen() {
        moveTo(maxOffset);
        finish(Status.OPENED);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - lastX);
                float dy = Math.abs(ev.getY() - lastY);
                // Horizontal moves stay with the children when they may scroll sideways.
                if (dy > touchSlop && (dy > dx || !allowHorizontalScroll)) {
                    // Once intercepted, the children get a cancel. dragging stays true until the
                    // next down, or until the release in onTouchEvent.
                    dragging = true;
                    // Resetting lastY starts the drag from the point where it was taken, so the
                    // content doesn't jump by the slop.
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int next = offset + (int) (event.getY() - lastY);
                lastY = event.getY();
                // Example with min 0, max 600 and exit 400: an offset of 100 and a 40 px move down
                // give 140, and any result is clamped to 0..1000.
                moveTo(Math.max(minOffset, Math.min(maxOffset + exitOffset, next)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With those numbers, a release above 800 exits and the content stays where it was
                // dropped. Otherwise a release above 300 snaps open and anything lower snaps
                // closed; both snaps happen at once, without animation.
                if (offset > maxOffset + exitOffset / 2) {
                    finish(Status.EXIT);
                } else if (offset - minOffset > (maxOffset - minOffset) / 2) {
                    setToOpen();
                } else {
                    moveTo(minOffset);
                    finish(Status.CLOSED);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * This is the only place offset changes, so the drawn position and the values the listener
     * gets always agree.
     */
    private void moveTo(int newOffset) {
        offset = newOffset;
        scrollTo(0, -offset);
        if (listener != null) {
            listener.onChildScroll(offset);
            float range = maxOffset - minOffset;
            // Progress is (offset - min) / (max - min), capped at 1 in the exit zone; 150 gives
            // 0.25 with the numbers above. An empty or inverted range always reports 1.
            listener.onScrollProgressChanged(range <= 0 ? 1f : Math.min(1f, (offset - minOffset) / range));
        }
    }

    private void finish(Status status) {
        if (listener != null) {
            listener.onScrollFinished(status);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }
}
