/*
 * Turns a view's touch stream into click notifications. The detector is built with a
 * UserGestureListener for the view, and that same instance is kept so it can be reset or told of a
 * release later. ACTION_DOWN always feeds the detector. ACTION_MOVE feeds it only while the
 * pointer is inside the view's bounds and otherwise resets the helper. ACTION_UP notifies the
 * registered listener, or logs when none is set, and then tells the helper the touch ended.
 */
package com.garsalix.sdk.mobileads.mraid.gesture;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garsalix.sdk.mobileads.mraid.util.MraidLog;

/**
 * Gesture detector that reports user clicks on a view to an {@link OnUserClickListener}.
 */
public class MraidGestureDetector extends GestureDetector {

    private UserGestureListener helper;
    private final View mView;
    private OnUserClickListener listener;

    public MraidGestureDetector(@NonNull Context context, @NonNull View view) {
        // The public constructor creates the helper here so one instance serves both as the
        // detector's listener and as the field used later.
        this(context, view, new UserGestureListener(view));
    }

    private MraidGestureDetector(Context context, View view, UserGestureListener helper) {
        super(context, helper);
        this.helper = helper;
        this.mView = view;
        // Long-press is turned off, so a held touch does not raise a long-press callback.
        this.setIsLongpressEnabled(false);
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving outside the view cancels the current gesture
                if (isInsideView(event, mView)) {
                    onTouchEvent(event);
                }else{
                    resetTouchState();
                }
                break;
            case MotionEvent.ACTION_UP:
                if(listener != null){
                    listener.onUserClick();
                }else{
                    // With no listener set, the click is only logged; the helper is still told the
                    // touch was released.
                    MraidLog.d("View's onUserClick() is not registered.");
                }
                helper.onTouchReleased();
                break;
        }
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    void resetTouchState() {
        this.helper.reset();
    }

    /**
     * Bounds are inclusive against 0..width and 0..height: for a width of 100, x = 100 counts as
     * inside and x = 100.5 as outside. A null event or view counts as outside, so that move resets
     * the gesture.
     */
    private boolean isInsideView(MotionEvent motionEvent, View view) {
        if(motionEvent == null || view == null){
            return false;
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();

        return !(x < 0
                || x > view.getWidth()
                || y < 0
                || y > view.getHeight());
    }

    public interface OnUserClickListener{
        void onUserClick();
    }
}
