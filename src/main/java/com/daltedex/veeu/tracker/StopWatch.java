/*
 * A single-span timer on elapsedRealtime with start, stop and read; it never adds spans together.
 */
package com.daltedex.veeu.tracker;

import android.os.SystemClock;

/** Measures play and page-stay time. */
public class StopWatch {
    private long startTime;
    private long stopTime;
    private boolean started;

    public void start() {
        // Starting again discards the previous span instead of adding to it.
        startTime = SystemClock.elapsedRealtime();
        started = true;
    }

    public void stop() {
        if (started) {
            stopTime = SystemClock.elapsedRealtime();
            started = false;
        }
    }

    public void reset() {
        started = false;
        startTime = 0;
        stopTime = 0;
    }

    public boolean isStarted() {
        return started;
    }

    /** Milliseconds from start to stop, or to now while running. */
    public long getTime() {
        // Example: started at 1000 ms and stopped at 4500 ms gives 3500; before any start or after
        // reset it gives 0.
        return (started ? SystemClock.elapsedRealtime() : stopTime) - startTime;
    }
}
