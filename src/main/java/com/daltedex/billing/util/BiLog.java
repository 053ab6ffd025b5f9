/*
 * A thin wrapper over android.util.Log. Every message goes under one tag.
 */
package com.daltedex.billing.util;

import android.util.Log;

/**
 * The billing kit's log, under one tag.
 */
public class BiLog {
    private static final String TAG = "BillingKit";

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * The caller's tag is prefixed to the message, because the log tag stays fixed.
     */
    public static void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }
}
