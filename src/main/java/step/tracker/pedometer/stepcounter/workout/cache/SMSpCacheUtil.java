/*
 * Process-wide singleton over a SMSharePreCache bound to the preference file "sm_workout". The
 * holder class creates the instance lazily on the first getInstance call. The backing cache exists
 * only after init(Context) runs; until then each setter and remove silently does nothing and each
 * getter returns the default it was given. Calling init again replaces the cache with a new one
 * over the same file name.
 */
package step.tracker.pedometer.stepcounter.workout.cache;

import android.content.Context;

public class SMSpCacheUtil {
    public static final String HAS_SHOW_EXERCISE_HINT = "has_show_exercise_hint";

    public static SMSpCacheUtil getInstance() {
        return Holder.instance;
    }

    /**
     * Null until init runs; every accessor below checks this first instead of failing.
     */
    private SMSharePreCache cache;

    private SMSpCacheUtil() {

    }

    public void init(Context context) {
        cache = new SMSharePreCache(context, "sm_workout");
    }

    public void setBoolean(String key, boolean value) {
        if (cache == null) {
            return;
        }
        cache.setBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (cache == null) {
            return defValue;
        }
        return cache.getBoolean(key, defValue);
    }

    public void setInt(String key, int value) {
        if (cache == null) {
            return;
        }
        cache.setInt(key, value);
    }

    public int getInt(String key, int defValue) {
        if (cache == null) {
            return defValue;
        }
        return cache.getInt(key, defValue);
    }


    public void setLong(String key, long value) {
        if (cache == null) {
            return;
        }
        cache.setLong(key, value);
    }

    public long getLong(String key, long defValue) {
        if (cache == null) {
            return defValue;
        }
        return cache.getLong(key, defValue);
    }

    public void setString(String key, String value) {
        if (cache == null) {
            return;
        }
        cache.setString(key, value);
    }

    public String getString(String key, String defValue) {
        if (cache == null) {
            return defValue;
        }
        return cache.getString(key, defValue);
    }

    public void remove(String key) {
        if (cache == null) {
            return;
        }
        cache.remove(key);
    }

    /**
     * Initialization-on-demand holder: the JVM runs this class's static initializer only on first
     * access. That gives lazy, thread-safe creation without explicit locking.
     */
    private static class Holder {
        static SMSpCacheUtil instance = new SMSpCacheUtil();
    }
}
