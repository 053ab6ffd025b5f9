/*
 * Captures one moment as both wall-clock time and time since boot, plus an optional page name, so
 * durations can use the monotonic clock while reports carry wall-clock timestamps.
 */
package com.daltedex.business.func.apptracer;

import android.os.SystemClock;
import android.support.annotation.Nullable;

class ActivityTimePoint {

    @Nullable
    public String pageName;
    public long wallTimeMillis;
    public long elapsedRealtime;

    /**
     * 当前Activity时间
     */
    public ActivityTimePoint() {
        wallTimeMillis = System.currentTimeMillis();
        elapsedRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * Reuses the given point when it is non-null, overwriting both clocks and the page name in
     * place, and returns that same instance.
     */
    public static ActivityTimePoint refresh(ActivityTimePoint point, @Nullable String pageName) {
        if (point == null) {
            point = new ActivityTimePoint();
        } else {
            point.wallTimeMillis = System.currentTimeMillis();
            point.elapsedRealtime = SystemClock.elapsedRealtime();
            point.pageName = pageName;
        }
        return point;
    }
}
