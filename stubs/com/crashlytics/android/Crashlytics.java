/*
 * Stand-in for Crashlytics (crash reporting service, not served): keeps the keys and writes logged
 * messages and exceptions to the Android log instead of a crash report.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Map<String, String> keys = new ConcurrentHashMap<>();

    public static void logException(Throwable throwable) {
        Log.w(TAG, "exception " + keys, throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void setString(String key, String value) {
        if (value == null) {
            keys.remove(key);
        } else {
            keys.put(key, value);
        }
    }
}
