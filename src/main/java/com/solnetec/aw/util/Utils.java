/*
 * Keeps one JSON string in the private "app_wall" preferences: saving replaces it, and loading
 * returns null before the first save.
 */
package com.solnetec.aw.util;

import android.content.Context;

public class Utils {
    private static final String PREFS_NAME = "app_wall";
    private static final String KEY_DATA = "cached_data";

    public static void saveCachedData(Context context, String json) {
        // apply writes to disk in the background, but a later load in the same process already
        // sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_DATA, json).apply();
    }

    public static String loadCachedData(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_DATA, null);
    }
}
