/*
 * Stores reward values in SPUtils and picks the typed preference call from the runtime type of the
 * value or of the default. Every put, and every get except one for the marker key, first compares
 * the stored day with DateUtil.today(). So on a new day the date-change hook runs before the
 * caller's own read or write.
 */
package com.daltedex.veeu.reward;

import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.DateUtil;

/**
 * Reward storage in the SDK's preferences, under the keys as given. The day is kept under a marker
 * key; the first get or put on a new day stores the new day and runs the date-change hook.
 */
public class StorageManagerImpl implements StorageManager {
    /**
     * Marker key that holds the last day seen; get skips the day check for this key, so reading it
     * can never itself trigger a rollover.
     */
    static final String KEY_DATE = "01234567890_date";
    private final Runnable mOnDateChanged;

    public StorageManagerImpl(Runnable onDateChanged) {
        mOnDateChanged = onDateChanged;
    }

    /**
     * The new day is written before the hook runs, so a hook that calls put or get again finds the
     * days equal and does not recurse.
     */
    private void checkDate() {
        String today = DateUtil.today();
        // A missing marker reads as "0", which differs from today's string unless DateUtil.today()
        // returns "0", so the first call on a fresh install also runs the hook.
        String saved = SPUtils.getIns().getString(KEY_DATE, "0");
        if (!today.equals(saved)) {
            SPUtils.getIns().putString(KEY_DATE, today);
            if (mOnDateChanged != null) {
                mOnDateChanged.run();
            }
        }
    }

    @Override
    public void put(String key, Object value) {
        checkDate();
        SPUtils sp = SPUtils.getIns();
        // Integer, Long, Float and Boolean keep their type; anything else, a Double included, is
        // stored as its toString() text and must be read back with a String default.
        if (value instanceof Integer) {
            sp.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            sp.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            sp.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            sp.putBoolean(key, (Boolean) value);
        } else {
            // A null value reaches putString as null, which the platform's preference editor
            // treats as removing the key.
            sp.putString(key, value == null ? null : value.toString());
        }
    }

    @Override
    public Object get(String key, Object defaultValue) {
        if (!KEY_DATE.equals(key)) {
            checkDate();
        }
        SPUtils sp = SPUtils.getIns();
        // The default's runtime type picks the typed getter, so a key must be read with a default
        // of the type it was written with; a mismatch makes SharedPreferences throw
        // ClassCastException. For example, a value put as 5 must be read with get(key, 0), not
        // get(key, 0L).
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // A null or non-primitive default falls through to the string getter; with a null default
        // a missing key returns null.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    @Override
    public void remove(String key) {
        // Removal skips the day check, so it never fires the date-change hook.
        SPUtils.getIns().remove(key);
    }
}
