/*
 * Stores and reads typed values by key in one app-private preferences file, and each save opens
 * its own editor. Saves go through apply(), so they return before the data reaches disk, while
 * clearAll uses commit() and waits for the write to finish.
 */
package step.tracker.pedometer.stepcounter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daltedex.business.bbase;

/**
 * Singleton wrapper over the "steps_settings" SharedPreferences. It is built lazily on first
 * getInstance() through the holder class, and needs bbase.getApplication() to be ready by then.
 */
public class STSettings {
    private static final String PREFS_NAME = "steps_settings";

    private SharedPreferences prefs;

    public static STSettings getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static STSettings INSTANCE = new STSettings();
    }

    private STSettings() {
        prefs = bbase.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clearAll() {
        // commit() writes synchronously on the calling thread, so calling this on the main thread
        // blocks until the file is written.
        prefs.edit().clear().commit();
    }

    public void saveBoolean(String key, boolean bool) {
        prefs.edit().putBoolean(key, bool).apply();
    }

    /**
     * Like every getter here, this throws ClassCastException if the key was stored with another
     * type, for example saveInt followed by getBoolean.
     */
    public boolean getBoolean(String key, boolean defaultV) {
        return prefs.getBoolean(key, defaultV);
    }

    public void saveInt(final String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultV) {
        return prefs.getInt(key, defaultV);
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultV) {
        return prefs.getLong(key, defaultV);
    }

    /**
     * The Float is unboxed for putFloat, so a null value throws NullPointerException; getFloat
     * unboxes defaultV in the same way.
     */
    public void saveFloat(String key, Float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public Float getFloat(String key, Float defaultV) {
        return prefs.getFloat(key, defaultV);
    }

    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void saveStringOrRemove(String key, String value) {
        // TextUtils.isEmpty is true for both null and "", so either one removes the key rather
        // than storing an empty value.
        if (!TextUtils.isEmpty(value)) {
            prefs.edit().putString(key, value).apply();
        } else {
            prefs.edit().remove(key).apply();
        }
    }

    public String getString(String key, String defaultV) {
        return prefs.getString(key, defaultV);
    }

    public void remove(String key) {
        if (prefs == null) {
            return;
        }
        prefs.edit().remove(key).apply();
    }
}
