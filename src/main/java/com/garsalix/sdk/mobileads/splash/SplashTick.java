/*
 * Counts a splash ad down in one-second steps on the main thread, giving the listener each
 * remaining second and then the finish. The caller sets the time and the listener, then starts it;
 * clear cancels any pending tick and drops the listener.
 */
package com.garsalix.sdk.mobileads.splash;

import android.os.Handler;
import android.os.Looper;

/**
 * The splash ad's countdown: ticks once a second on the main thread down to zero.
 */
public class SplashTick {
    public interface SplashTickListener {
        void onFinish();

        void onTick(int currentTime);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashTickListener listener;
    private int time;

    /**
     * Each run takes one second off. Starting from 3, the listener sees onTick(2), onTick(1) and
     * then onFinish, with no tick for 0.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time <= 0) {
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                if (listener != null) {
                    listener.onTick(time);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setCountDownTime(int seconds) {
        time = seconds;
    }

    public void setListener(SplashTickListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        // Removing a pending tick first keeps a restart from running two chains at once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void clear() {
        handler.removeCallbacks(tick);
        listener = null;
    }
}
