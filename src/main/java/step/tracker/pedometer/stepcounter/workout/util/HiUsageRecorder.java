package step.tracker.pedometer.stepcounter.workout.util;

import android.util.Log;

import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event records: each goes to the usage recorder as an "event" record under its name,
 * with its parameters; in debug mode each is also logged.
 */
public class HiUsageRecorder {
    private static final String TAG = "HiUsageRecorder";
    private static final String TYPE_EVENT = "event";
    private static final String PARAM_VALUE = "value";

    private static volatile boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void record(String event) {
        record(event, new HashMap<String, Object>());
    }

    /** An event with one value, kept as its "value" parameter. */
    public static void record(String event, String value) {
        record(event, PARAM_VALUE, value);
    }

    public static void record(String event, String param, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(param, value);
        record(event, params);
    }

    public static void record(String event, Map<String, ?> params) {
        if (debug) {
            Log.d(TAG, event + " " + params);
        }
        UsageRecorder.record(TYPE_EVENT, event, params);
    }

    /** The same as record(event); ranking calls it so. */
    public static void recordEvent(String event) {
        record(event);
    }

    /** The same as record(event, param, value); the battery guide calls it so. */
    public static void recordWithParam(String event, String param, int value) {
        record(event, param, value);
    }
}
