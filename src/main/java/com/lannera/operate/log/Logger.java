/*
 * Writes verbose logcat lines under a fixed tag with a fixed prefix, and only when Utils.isDebug()
 * is true; otherwise the message is dropped.
 */
package com.lannera.operate.log;

import android.util.Log;

import com.lannera.operate.utils.Utils;

public class Logger {

    private static final String TAG = "iao_log_tag";
    private static final String PREFIX = "log4iao ";

    public static void log(String message) {
        if (Utils.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append(PREFIX);
            sb.append(message);
            Log.v(TAG, sb.toString());
        }
    }
}
