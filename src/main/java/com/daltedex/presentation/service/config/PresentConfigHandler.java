/*
 * A single named background thread, started when the class loads, on which config update work
 * runs.
 */
package com.daltedex.presentation.service.config;

import android.os.HandlerThread;

/**
 * The thread that config updates run on.
 */
public class PresentConfigHandler {
    public static final HandlerThread handlerThread = new HandlerThread("present_config");

    static {
        handlerThread.start();
    }
}
