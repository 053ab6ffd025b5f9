/*
 * IPreference that stores nothing. Every put is discarded and every get returns the caller's
 * default, so a written value is never read back.
 */
package com.daltedex.lamech.common.platform.impl;

import com.daltedex.lamech.common.platform.IPreference;

public class DummyPreference implements IPreference {
    @Override
    public void putInt(String key, int value) {
    }

    @Override
    public void putLong(String key, long value) {
    }

    @Override
    public void putDouble(String key, double value) {
    }

    @Override
    public void putString(String key, String value) {
    }

    @Override
    public void putBoolean(String key, boolean value) {
    }

    /**
     * Returns defValue even straight after putInt with the same key.
     */
    @Override
    public int getInt(String key, int defValue) {
        return defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        return defValue;
    }

    @Override
    public double getDouble(String key, double defValue) {
        return defValue;
    }

    @Override
    public String getString(String key, String defValue) {
        return defValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return defValue;
    }
}
