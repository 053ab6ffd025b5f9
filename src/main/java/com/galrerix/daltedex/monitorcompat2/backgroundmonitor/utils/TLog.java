/*
 * Thin wrappers that send a message to logcat at a fixed priority through Log.println.
 */
package com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils;

import android.util.Log;

/**
 * Log output of the monitors; the callers decide whether to log (MonitorCompat.isEnabled).
 */
public class TLog {

    public static void log(int priority, String tag, String msg) {
        // The priority passes straight through, so any android.util.Log level constant works here.
        Log.println(priority, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }
}
