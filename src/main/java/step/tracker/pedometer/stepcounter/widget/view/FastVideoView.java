/*
 * Adds only the name release() for VideoView.stopPlayback(). The three constructors pass straight
 * to VideoView, so the view can be built in code or inflated from XML, with or without a style
 * attribute.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The workout player's video view: a VideoView that can be released outright when the player
 * goes away.
 */
public class FastVideoView extends VideoView {
    public FastVideoView(Context context) {
        super(context);
    }

    public FastVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Stops playback and frees the media player. */
    public void release() {
        stopPlayback();
    }
}
