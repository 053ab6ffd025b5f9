/*
 * Stores the application context at init so SDK code can reach it statically.
 */
package com.garsalix.sdk.mobileads;

import android.content.Context;

/**
 * Holds the application context the SDK's caches work in.
 */
public class GarsaLixSDK {
    private static Context globalContext;

    public static void init(Context context) {
        globalContext = context.getApplicationContext();
    }

    public static Context getGlobalContext() {
        // Null until init has run.
        return globalContext;
    }
}
