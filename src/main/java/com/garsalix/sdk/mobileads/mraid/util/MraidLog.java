/*
 * Debug logging for the MRAID code under the single tag Mraid.
 */
package com.garsalix.sdk.mobileads.mraid.util;

import android.util.Log;

public class MraidLog {
    private static final String TAG = "Mraid";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
