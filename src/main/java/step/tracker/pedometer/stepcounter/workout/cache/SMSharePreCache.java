/*
 * Wraps one Android SharedPreferences file, opened in private mode under the name the caller
 * gives, with typed get and set pairs keyed by string. Each setter and remove opens a fresh editor
 * and commits with apply, which updates memory at once and writes to disk in the background. A
 * read made right after a write in the same process therefore sees the new value.
 */
package step.tracker.pedometer.stepcounter.workout.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 提供Application级别的SharePreference封装
 */
public class SMSharePreCache {

    /**
     * Bound once in the constructor, so every accessor reads or edits this same file.
     */
    private SharedPreferences prefs;

    public SMSharePreCache(Context context, String fileName) {
        prefs = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns defValue when the key is absent; a key stored with another type makes the platform
     * throw ClassCastException.
     */
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

}
