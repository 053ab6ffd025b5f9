/*
 * A lazily created singleton over a private SharedPreferences file that holds a single long: the
 * time of the last pull.
 */
package com.daltedex.lamech.push.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.lamech.common.Lamech;

/**
 * When events were last pulled, kept in shared preferences.
 */
class PullSettings {
    private static final String PREFS_NAME = "lamech_pull_settings";
    private static final String LAST_UPDATE_KEY = "last_update_time";

    private static volatile PullSettings instance;

    private final SharedPreferences prefs;

    private PullSettings() {
        prefs = Lamech.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static PullSettings getInstance() {
        if (instance == null) {
            synchronized (PullSettings.class) {
                if (instance == null) {
                    instance = new PullSettings();
                }
            }
        }
        return instance;
    }

    long getLastUpdateTime() {
        // Returns 0 until setLastUpdateTime is first called; that is the value callers see when no
        // pull has been recorded.
        return prefs.getLong(LAST_UPDATE_KEY, 0);
    }

    void setLastUpdateTime(long time) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after this call already sees the new time.
        prefs.edit().putLong(LAST_UPDATE_KEY, time).apply();
    }
}
