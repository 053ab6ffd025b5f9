/*
 * A thin wrapper over one private SharedPreferences file, chosen by name at construction, that
 * offers typed get and put calls for booleans, ints, longs and strings. Each put opens its own
 * editor and calls apply(), so later gets see the value at once while the write to disk happens in
 * the background.
 */
package step.tracker.pedometer.stepcounter.data.dao.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreCache {
    private SharedPreferences preferences;

    public SharePreCache(Context context, String fileName) {
        // For the same name within one process, getSharedPreferences returns the same underlying
        // object, so two wrappers on one file see each other's writes.
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        // Returns defValue when the key is absent. A key stored under another type makes the typed
        // getter throw ClassCastException.
        return preferences.getString(key, defValue);
    }
}
