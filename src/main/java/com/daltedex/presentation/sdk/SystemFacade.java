/*
 * Reads the wall-clock time, in milliseconds since the epoch.
 */
package com.daltedex.presentation.sdk;

/**
 * The system's clock, as the presentation code reads it.
 */
public class SystemFacade {
    public static long getTime() {
        return System.currentTimeMillis();
    }
}
