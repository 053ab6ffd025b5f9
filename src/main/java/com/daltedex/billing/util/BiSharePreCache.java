/*
 * Wraps one private SharedPreferences file. Writes use apply, so they return at once and reach
 * disk later, while reads in this process see the new value immediately.
 */
package com.daltedex.billing.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One named SharedPreferences file of string entries.
 */
public class BiSharePreCache {
    private final SharedPreferences prefs;

    public BiSharePreCache(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Map<String, ?> getAll() {
        // Values may be of any stored type, not only strings.
        return prefs.getAll();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
