/*
 * Wraps one private SharedPreferences file for the location library; init opens it once and
 * getInstance then shares it. Most reads and writes check the store first, so before init reads
 * return a fallback and writes return false. Writes commit synchronously and return whether the
 * commit succeeded.
 */
package com.daltedex.coolocationlib.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class LocSPHandler {

    private static final String PREFS_NAME = "coolocation.info";
    private static LocSPHandler instance = new LocSPHandler();
    private Context context;
    /**
     * Static, so the store opened by the first init is seen by any instance.
     */
    private static SharedPreferences prefs;

    public LocSPHandler() {
    }

    /**
     * Only the first call with a non-null context takes effect; later calls keep the original
     * application context and store.
     */
    public void init(Context mContext) {
        if (this.context != null)
            return;
        if (mContext == null) return;
        this.context = mContext.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Recreates the instance if the field was ever cleared; otherwise it is set when the class
     * loads.
     */
    public static LocSPHandler getInstance() {
        if (instance == null)
            instance = new LocSPHandler();
        return instance;
    }

    public boolean contains(String key) {
        if (prefs == null)
            return false;
        return prefs.contains(key);
    }

    /**
     * A missing key and an unopened store both give an empty string, which callers treat as no
     * data.
     */
    public String getString(String key) {
        if (prefs == null)
            return "";
        return prefs.getString(key, "");
    }

    public String getStringWithDefault(String key, String default_value) {
        if (prefs == null)
            return "";
        return prefs.getString(key, default_value);
    }

    public int getIntWithDefault(String key, int default_value) {
        if (prefs == null)
            return default_value;
        return prefs.getInt(key, default_value);
    }

    public float getFloatWithDefault(String key, float default_value) {
        if (prefs == null)
            return default_value;
        return prefs.getFloat(key, default_value);
    }

    /**
     * Converts every stored value to text with String.valueOf, so numbers and booleans come back
     * as strings.
     */
    public HashMap<String, String> getAll() {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (prefs == null)
            return false;
        return prefs.getBoolean(key, defaultValue);
    }

    public boolean putBoolean(String key, boolean value) {
        if (prefs == null)
            return false;

        SharedPreferences.Editor edit = prefs.edit();
        // The old entry is removed and the new one put within the same edit, before a single
        // commit.
        if (prefs.contains(key)) {
            edit.remove(key);
        }
        edit.putBoolean(key, value);
        return edit.commit();
    }

    public boolean putString(String key, String value) {
        if (prefs == null)
            return false;

        if (key == null)
            return false;

        // A null value is stored as an empty string, which getString cannot tell apart from a
        // missing key.
        if (value == null) {
            value = "";
        }
        SharedPreferences.Editor edit = prefs.edit();
        if (prefs.contains(key)) {
            edit.remove(key);
        }
        edit.putString(key, value);
        return edit.commit();
    }

    public boolean putInt(String key, int value) {
        if (prefs == null)
            return false;

        if (key == null)
            return false;

        SharedPreferences.Editor edit = prefs.edit();
        if (prefs.contains(key)) {
            edit.remove(key);
        }
        edit.putInt(key, value);
        return edit.commit();
    }

    public boolean putFloat(String key, float value) {
        if (prefs == null)
            return false;

        if (key == null)
            return false;

        SharedPreferences.Editor edit = prefs.edit();
        if (prefs.contains(key)) {
            edit.remove(key);
        }
        edit.putFloat(key, value);
        return edit.commit();
    }

    public boolean remove(String key) {
        if (prefs == null)
            return false;

        SharedPreferences.Editor edit = prefs.edit();
        edit.remove(key);
        return edit.commit();
    }

    /**
     * True once init has run with a non-null context.
     */
    public boolean isReady() {
        return (context != null && prefs != null);
    }
}
