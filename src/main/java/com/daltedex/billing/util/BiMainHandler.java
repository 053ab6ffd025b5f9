/*
 * A singleton Handler bound to the main looper.
 */
package com.daltedex.billing.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: at once when already there, otherwise posted to it.
 */
public class BiMainHandler {
    private static final BiMainHandler instance = new BiMainHandler();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BiMainHandler getInstance() {
        return instance;
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline, before this returns. From any other thread
        // it is queued, and the call returns before it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
