/*
 * Stores the lamech library's key-value settings in an app-private SharedPreferences file, where
 * each put is written through apply() and each get falls back to the caller's default. Doubles
 * have no native SharedPreferences type, so they are stored as the long that holds their raw bit
 * pattern.
 */
package com.daltedex.business.func.lamech;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.lamech.common.platform.IPreference;

class PreferenceImpl implements IPreference {
    private static final String PREF_NAME = "bbase_lamech_sp";

    private final SharedPreferences prefs;

    PreferenceImpl(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        if (prefs != null) {
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // a later get in the same process sees the value before it is persisted.
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    @Override
    public void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    @Override
    public void putInt(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    @Override
    public void putLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    @Override
    public void putDouble(String key, double value) {
        if (prefs != null) {
            // doubles are stored as their raw long bits
            prefs.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        if (prefs != null) {
            return prefs.getBoolean(key, defValue);
        }
        return defValue;
    }

    @Override
    public String getString(String key, String defValue) {
        if (prefs != null) {
            return prefs.getString(key, defValue);
        }
        return defValue;
    }

    @Override
    public int getInt(String key, int defValue) {
        if (prefs != null) {
            return prefs.getInt(key, defValue);
        }
        return defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        if (prefs != null) {
            return prefs.getLong(key, defValue);
        }
        return defValue;
    }

    @Override
    public double getDouble(String key, double defValue) {
        if (prefs != null) {
            // The default is encoded the same way, so a missing key returns it unchanged. A key
            // written by putLong is read back as whatever double its bits spell, and a key stored
            // with another type makes SharedPreferences throw ClassCastException.
            return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToRawLongBits(defValue)));
        }
        return defValue;
    }
}
