/*
 * Runs a resumable seconds countdown on the main thread: startCountDown schedules a one-second
 * tick that reposts itself, and stopCountDown cancels it but keeps secondsLeft. setCountDownTime
 * stops before it resets. The running flag is cleared on stop and on finish, and keeps a second
 * start from posting a parallel chain.
 */
package com.garsalix.sdk.mobileads.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down whole seconds on the main thread and tells its listener when the time is up;
 * stopping keeps the seconds left, so a later start resumes.
 */
public class CountDownHelper {
    public interface CountDownListener {
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownListener listener;
    private int secondsLeft;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The guard keeps secondsLeft from going below zero when the countdown is started with
            // zero or less.
            if (secondsLeft > 0) {
                secondsLeft--;
            }
            if (secondsLeft <= 0) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public void setCountDownTime(int seconds) {
        stopCountDown();
        secondsLeft = seconds;
    }

    public void startCountDown() {
        if (running) {
            return;
        }
        running = true;
        // With no time left the tick runs at once and finishes; otherwise a full second passes
        // before the first decrement.
        handler.postDelayed(tick, secondsLeft <= 0 ? 0 : 1000);
    }

    public void stopCountDown() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
