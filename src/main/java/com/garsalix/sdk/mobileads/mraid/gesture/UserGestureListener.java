/*
 * Flags whether a touch sequence has scrolled: onDown clears the flag and onScroll sets it.
 */
package com.garsalix.sdk.mobileads.mraid.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tracks the gesture on an ad view between touch down and release: whether it has moved (a scroll)
 * or is still a tap.
 */
class UserGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View view;
    private boolean scrolled;

    UserGestureListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        scrolled = false;
        // Returning true claims the down event; without that, GestureDetector would not deliver
        // the later scroll events.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrolled = true;
        // Returns false, which leaves the scroll unconsumed.
        return false;
    }

    void onTouchReleased() {
        scrolled = false;
    }

    void reset() {
        scrolled = false;
    }
}
