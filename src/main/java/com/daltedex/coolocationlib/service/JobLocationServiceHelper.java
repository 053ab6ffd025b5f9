/*
 * Keeps one process-wide mark on the since-boot clock and reports whether it was set less than 30
 * seconds ago.
 */
package com.daltedex.coolocationlib.service;

import android.os.SystemClock;

public class JobLocationServiceHelper {
    private static Long lastMarkTime = -1L;

    public static void markNow() {
        lastMarkTime = SystemClock.elapsedRealtime();
    }

    public static boolean isRecentlyMarked() {
        return SystemClock.elapsedRealtime() - lastMarkTime < 30000L;
    }
}
