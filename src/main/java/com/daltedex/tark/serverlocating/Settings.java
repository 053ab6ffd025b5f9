/*
 * Persists the chosen server region as an int in a private SharedPreferences file, so
 * ServerLocator can reuse it across launches.
 */
package com.daltedex.tark.serverlocating;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    private static final String PREFS_NAME = "cross_settings";

    private static final String KEY_ACTIVE_REGION = "activate_server_region";

    public static void saveActiveRegion(Context context, int region) {
        // commit writes synchronously before returning, so a getActiveRegion call made right
        // afterwards sees the new value.
        getPrefs(context).edit().putInt(KEY_ACTIVE_REGION, region).commit();
    }

    public static int getActiveRegion(Context context, int defaultRegion) {
        return getPrefs(context).getInt(KEY_ACTIVE_REGION, defaultRegion);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
