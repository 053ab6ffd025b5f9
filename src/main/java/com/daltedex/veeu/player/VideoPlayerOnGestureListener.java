/*
 * Sorts touch gestures on a player view and forwards them to every registered
 * IVideoGestureListener. onDown resets the scroll mode for each new gesture. The first scroll
 * event then fixes the mode for the rest of that gesture: seek, brightness or volume. All later
 * scroll events go to the same callback even if the direction changes. Single and double taps are
 * forwarded unchanged.
 */
package com.daltedex.veeu.player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts a player's gestures: a vertical scroll on the left half is brightness, on the right half
 * volume; a horizontal scroll seeks; taps and double taps are passed on as they are.
 */
public class VideoPlayerOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int NONE = 0;
    private static final int BRIGHTNESS = 1;
    private static final int VOLUME = 2;
    private static final int FF_REW = 3;

    private final View mVideoView;
    /**
     * Listeners are called in the order they were added; duplicates are called twice.
     */
    private final List<IVideoGestureListener> mListeners = new ArrayList<>();
    /**
     * Set on the first scroll of a gesture and reset on the next down.
     */
    private int mScrollMode = NONE;

    public VideoPlayerOnGestureListener(View videoView) {
        mVideoView = videoView;
    }

    public void addVideoGestureListener(IVideoGestureListener listener) {
        mListeners.add(listener);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mScrollMode = NONE;
        for (IVideoGestureListener l : mListeners) {
            l.onDown(e);
        }
        // Reports the down as consumed.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Without the starting event there is no position to judge, so the scroll is not consumed.
        if (e1 == null) {
            return false;
        }
        if (mScrollMode == NONE) {
            // Ties go to seek: distances of 5 and 5 choose FF_REW. Otherwise the side is chosen by
            // where the gesture started; in a view 1080 wide, x = 300 is under 540, so it is
            // brightness.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                mScrollMode = FF_REW;
            } else {
                mScrollMode = e1.getX() < mVideoView.getWidth() / 2f ? BRIGHTNESS : VOLUME;
            }
        }
        for (IVideoGestureListener l : mListeners) {
            if (mScrollMode == FF_REW) {
                l.onFF_REWGesture(e1, e2, distanceX, distanceY);
            } else if (mScrollMode == BRIGHTNESS) {
                l.onBrightnessGesture(e1, e2, distanceX, distanceY);
            } else {
                l.onVolumeGesture(e1, e2, distanceX, distanceY);
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        for (IVideoGestureListener l : mListeners) {
            l.onSingleTapGesture(e);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        for (IVideoGestureListener l : mListeners) {
            l.onDoubleTapGesture(e);
        }
        return true;
    }
}
