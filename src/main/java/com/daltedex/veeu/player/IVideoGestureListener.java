/*
 * Receives video gestures: a down event, scrolls read as brightness, volume or seek changes with
 * their distances, the end of a rewind, and single or double taps.
 */
package com.daltedex.veeu.player;

import android.view.MotionEvent;

public interface IVideoGestureListener {
    void onDown(MotionEvent e);

    void onBrightnessGesture(MotionEvent event, MotionEvent event1, float distanceX, float distanceY);

    void onVolumeGesture(MotionEvent event, MotionEvent event1, float distanceX, float distanceY);

    void onFF_REWGesture(MotionEvent event, MotionEvent event1, float distanceX, float distanceY);

    void onEndOfREW(MotionEvent event);

    void onSingleTapGesture(MotionEvent e);

    void onDoubleTapGesture(MotionEvent e);
}
