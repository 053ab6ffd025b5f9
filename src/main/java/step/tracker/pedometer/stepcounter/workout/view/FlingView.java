/*
 * A LinearLayout that passes every touch to a GestureDetector before normal dispatch and tells a
 * listener when the finger flings upward far enough. The threshold is set to 20 dp whenever an
 * instance is built.
 */
package step.tracker.pedometer.stepcounter.workout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import step.tracker.pedometer.stepcounter.utils.ScreenUtil;

public class FlingView extends LinearLayout {


    GestureDetector gestureDetector;
    /**
     * Static, so it is shared by all instances, and each new FlingView sets it again from its own
     * context.
     */
    protected static float minFlingDistance = 50;
    OnFlingListener mOnFlingListener;

    public FlingView(Context context) {
        super(context);
        initGestureDetector(null, 0);
    }

    public FlingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(attrs, 0);
    }

    public FlingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector(attrs, defStyle);
    }

    public void setOnFlingListener(OnFlingListener onFingListener){
        mOnFlingListener = onFingListener;
    }

    private void initGestureDetector(AttributeSet attrs, int defStyle) {
        minFlingDistance = ScreenUtil.dpToPx(getContext(), 20f);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Positive when the finger moved up, since screen y grows downward. Example:
                // moving from y 400 to y 300 gives 100, which fires if 20 dp is under 100 px.
                float y = e1.getY() - e2.getY();
                if (y > minFlingDistance) {
                    if(null != mOnFlingListener){
                        mOnFlingListener.onFlingUp();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }

            // Returning true on down lets the detector keep tracking the gesture, so it can later
            // report a fling.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees the event first, and super still dispatches it, so children keep
        // getting touches.
        boolean detectorHandled = gestureDetector.onTouchEvent(ev);
        boolean spuerDispatch = super.dispatchTouchEvent(ev);
        return detectorHandled | spuerDispatch;
    }

    public interface OnFlingListener {
        void onFlingUp();
    }
}
