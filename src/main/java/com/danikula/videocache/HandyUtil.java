/*
 * Logs a warning message and, when an exception is given, prints its stack trace.
 */
package com.danikula.videocache;

import android.util.Log;

public class HandyUtil {

    public static void handle (String msg, Exception e) {
        Log.w("HandyUtil", "msg:" + msg);
        if (e != null) {
            e.printStackTrace();
        }

    }
}
