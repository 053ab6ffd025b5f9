/*
 * Formats player positions as mm:ss or h:mm:ss, and keeps named stopwatches in a synchronized map,
 * each begun by beginTimeCalculate and ended by getTimeCalculate.
 */
package com.daltedex.veeu.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Player time strings and named stopwatches for load times. */
public class TimeUtil {
    private static final Map<String, Long> sBegins = new HashMap<>();

    public static String stringForMilliSeconds(int millis) {
        // Truncates partial seconds, so 1999 ms shows as 00:01.
        return stringforSeconds(millis / 1000);
    }

    public static String stringforSeconds(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        // 3725 s gives 1:02:05, while 125 s gives 02:05 with no hour field.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static synchronized void beginTimeCalculate(String key) {
        // Beginning a key again restarts it, overwriting the earlier start.
        sBegins.put(key, System.currentTimeMillis());
    }

    public static synchronized boolean hasKey(String key) {
        return sBegins.containsKey(key);
    }

    /** Milliseconds since the named begin, which it ends; -1 when none was begun. */
    public static synchronized long getTimeCalculate(String key) {
        Long begin = sBegins.remove(key);
        return begin == null ? -1 : System.currentTimeMillis() - begin;
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
