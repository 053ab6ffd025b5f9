/*
 * Typed key-value preference contract; each getter takes a default to return when there is no
 * value for the key.
 */
package com.daltedex.lamech.common.platform;

public interface IPreference {
    void putInt(String key, int value);

    void putLong(String key, long value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    double getDouble(String key, double defValue);

    String getString(String key, String defValue);

    boolean getBoolean(String key, boolean defValue);
}
