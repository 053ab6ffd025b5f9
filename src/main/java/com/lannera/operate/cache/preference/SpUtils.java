/*
 * A process-wide singleton that forwards typed reads and writes to a PreCache over the settings
 * file. Until init() has run, every write is dropped and every read returns the caller's default.
 * init() needs Utils.getContext() to be usable, and InAppOperateEngine.init() calls it before the
 * fetch loop starts.
 */
package com.lannera.operate.cache.preference;

import com.lannera.operate.utils.Utils;

public class SpUtils {

    private PreCache preCache;

    private boolean initialized = false;

    /**
     * The holder class creates the instance on the first getInstance() call, relying on the JVM to
     * run class initialization once.
     */
    private static class Holder {
        static SpUtils INSTANCE = new SpUtils();
    }

    private SpUtils() {
    }

    public static SpUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Calling this again builds a fresh PreCache over the same file name.
     */
    public void init() {
        preCache = new PreCache(Utils.getContext(), PreKeys.SETTINGS_FILE_NAME);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void putBoolean(String key, boolean value) {
        // A null preCache means init() has not run yet, so the write is skipped instead of
        // throwing.
        if (preCache == null) {
            return;
        }
        preCache.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Before init(), reads fall back to the caller's default, exactly as they would for a
        // missing key.
        if (preCache == null) {
            return defaultValue;
        }
        return preCache.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        if (preCache == null) {
            return;
        }
        preCache.putInt(key, value);
    }

    public int getInt(String key, int defaultValue) {
        if (preCache == null) {
            return defaultValue;
        }
        return preCache.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        if (preCache == null) {
            return;
        }
        preCache.putLong(key, value);
    }

    public long getLong(String key, long defaultValue) {
        if (preCache == null) {
            return defaultValue;
        }
        return preCache.getLong(key, defaultValue);
    }

    public void putString(String key, String value) {
        if (preCache == null) {
            return;
        }
        preCache.putString(key, value);
    }

    public String getString(String key, String defaultValue) {
        if (preCache == null) {
            return defaultValue;
        }
        return preCache.getString(key, defaultValue);
    }

    public void remove(String key) {
        if (preCache == null) {
            return;
        }
        preCache.remove(key);
    }
}
