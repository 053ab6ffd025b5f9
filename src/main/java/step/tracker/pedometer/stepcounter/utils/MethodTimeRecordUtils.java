/*
 * Measures time spans per tag and method in one shared instance. start records a mark and end
 * removes it, logs the span and returns it.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures how long named steps take: start marks the time, end logs the span since that mark.
 */
public class MethodTimeRecordUtils {
    private static final String TAG = "MethodTimeRecord";

    /**
     * The key is tag + "#" + method. Calling start again for the same key overwrites the earlier
     * mark.
     */
    private final Map<String, Long> startTimes = new HashMap<>();

    private MethodTimeRecordUtils() {
    }

    /**
     * The holder class is initialised on first use, and the JVM makes that initialisation
     * thread-safe.
     */
    public static MethodTimeRecordUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final MethodTimeRecordUtils INSTANCE = new MethodTimeRecordUtils();
    }

    public synchronized void start(String tag, String method) {
        // elapsedRealtime keeps running in deep sleep and isn't changed when the wall clock is
        // set.
        startTimes.put(tag + "#" + method, SystemClock.elapsedRealtime());
    }

    /**
     * Returns the span in milliseconds, or -1 when start was never called for this pair.
     */
    public synchronized long end(String tag, String method) {
        // The mark is removed here, so a second end for the same pair returns -1.
        Long start = startTimes.remove(tag + "#" + method);
        if (start == null) {
            return -1;
        }
        long span = SystemClock.elapsedRealtime() - start;
        Log.d(TAG, tag + " " + method + ": " + span + " ms");
        return span;
    }
}
