/*
 * Static front to bbase.getUsage(). Each record overload logs first when debug is on, then
 * forwards the event in the matching form: name only, name with a value, or name with parameters.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import android.util.Log;

import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the app's usage events through bbase's usage recorder; in debug mode each is logged too.
 */
public class HiUsageRecorder {
    private static final String TAG = "HiUsageRecorder";
    /**
     * volatile so that setDebug from one thread is seen by recorders on any other.
     */
    private static volatile boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void record(String event) {
        log(event, null);
        bbase.getUsage().recordEvent(event);
    }

    public static void record(String event, String value) {
        log(event, value);
        bbase.getUsage().recordEventValue(event, value);
    }

    /**
     * One parameter, key to value.
     */
    public static void record(String event, String key, String value) {
        // Wraps the pair in a one-entry map and takes the map path, so the debug log shows it as
        // {key=value}.
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        record(event, params);
    }

    public static void record(String event, Map<String, ?> params) {
        log(event, params);
        bbase.getUsage().recordEventWithParams(event, params);
    }

    private static void log(String event, Object value) {
        if (debug) {
            // A null value logs the event name alone.
            Log.d(TAG, event + (value == null ? "" : " " + value));
        }
    }
}
