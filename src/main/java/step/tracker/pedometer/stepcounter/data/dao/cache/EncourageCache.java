/*
 * A process-wide wrapper over the private SharedPreferences file st_encourage_cache. Its single
 * instance is created lazily by the holder class the first time getInstance() runs. Each put
 * writes one key and calls apply(), and each get returns the given default when the key is absent.
 */
package step.tracker.pedometer.stepcounter.data.dao.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.business.bbase;

public class EncourageCache {
    private static final String PREFS_NAME = "st_encourage_cache";

    private SharedPreferences prefs;

    public static EncourageCache getInstance() {
        return Holder.INSTANCE;
    }

    private EncourageCache() {
        prefs = bbase.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // A new editor is used for each call, so separate puts are applied one by one rather than
        // as one atomic batch.
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * The JVM initializes this class only on its first use, which creates INSTANCE once even if
     * several threads call getInstance() at the same time.
     */
    private static class Holder {
        private static EncourageCache INSTANCE = new EncourageCache();
    }
}
