/*
 * Adds a top-right countdown of remaining playback time that shows only briefly after the prompt
 * view is hidden. setPromptPlayViewGone hides the label and arms a flag. The next
 * setProgressAndTime call records that played time as the start. Later calls show total minus
 * played time until more than RIGHT_TOP_PLAYED_TIME_SHOWING_LIMIT milliseconds have passed since
 * the start, then hide the label.
 */
package com.daltedex.veeu.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.daltedex.veeu.util.TimeUtil;

public class ImmersionListVideoPlayerWithCountDownClock extends ImmersionListVideoPlayer {
    /**
     * In milliseconds, the same unit as actualPlayedTime.
     */
    private static final int RIGHT_TOP_PLAYED_TIME_SHOWING_LIMIT = 5000;
    private int actualPlayTime;
    private TextView rightTopPlayTime;
    private boolean actualPlay;

    public ImmersionListVideoPlayerWithCountDownClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImmersionListVideoPlayerWithCountDownClock(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        rightTopPlayTime = findViewById(com.daltedex.veeu.sdk_wrap.R.id.played_time_right_top);
    }

    @Override
    public void setProgressAndTime(int progress, int secProgress, int actualPlayedTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, actualPlayedTime, totalTime);
        if (rightTopPlayTime != null) {
            // The first progress update after arming fixes the start point and disarms.
            if (actualPlay) {
                actualPlayTime = actualPlayedTime;
                actualPlay = false;
            }
            // Starting at 2000, played 7500 gives 5500 > 5000 and hides the label; at 6000 of
            // 60000 it shows 54000 remaining.
            if (actualPlayedTime - actualPlayTime > RIGHT_TOP_PLAYED_TIME_SHOWING_LIMIT) {
                rightTopPlayTime.setVisibility(View.GONE);
            } else {
                rightTopPlayTime.setText(TimeUtil.stringForMilliSeconds(totalTime - actualPlayedTime));
                rightTopPlayTime.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setPromptPlayViewGone() {
        super.setPromptPlayViewGone();
        // Runs whenever the base player hides the prompt view (setUp, onError, cancelPlay),
        // restarting the countdown window.
        actualPlay = true;
        if (rightTopPlayTime != null) {
            rightTopPlayTime.setVisibility(View.GONE);
        }
    }
}
