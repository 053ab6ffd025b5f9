/*
 * Logs debug lines under the caller's tag, and throwables as warnings under one fixed tag.
 */
package com.garsalix.sdk.mobileads.utils;

import android.util.Log;

public class LoggerUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printstacktrace(Throwable e) {
        Log.w("GarsaLix", e);
    }
}
