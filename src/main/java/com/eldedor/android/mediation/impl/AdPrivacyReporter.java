/*
 * Writes one info log line: the Platform constant's name followed by "personalized ads on" or
 * "personalized ads off".
 */
package com.eldedor.android.mediation.impl;

import android.util.Log;

/**
 * Logs which network's personalized-ads setting the mediation changed.
 */
public class AdPrivacyReporter {
    private static final String TAG = "AdPrivacyReporter";

    public static void report(Platform platform, boolean personalized) {
        Log.i(TAG, platform.name() + " personalized ads " + (personalized ? "on" : "off"));
    }
}
