/*
 * One lazily created instance wraps a single private preferences file. Every typed getter and
 * putter goes through pref(), which opens the file on first use. Writes use apply, so they update
 * memory at once and reach the disk in the background.
 */
package com.daltedex.veeu.storage.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.veeu.BiuSdk;

/** The feeds SDK's preferences; the token itself is held by the host (IBiuCallback). */
public class SPUtils {
    private static final String PREF_NAME = "veeu_sdk_pref";
    /**
     * volatile lets the double-checked lock publish a fully built instance to other threads.
     */
    private static volatile SPUtils sIns;
    private SharedPreferences mPref;

    public static SPUtils getIns() {
        if (sIns == null) {
            synchronized (SPUtils.class) {
                if (sIns == null) {
                    sIns = new SPUtils();
                }
            }
        }
        return sIns;
    }

    public void init() {
        // BiuSdk.getContext() must return a context before the first preference access, because
        // any getter or putter may land here.
        mPref = BiuSdk.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences pref() {
        if (mPref == null) {
            init();
        }
        return mPref;
    }

    public String getToken() {
        // With no host callback registered, the token is null.
        return BiuSdk.getBiuCallback() == null ? null : BiuSdk.getBiuCallback().getToken();
    }

    public String getHostUserId() {
        return getString("HOST_USER_ID", "");
    }

    public boolean contains(String key) {
        return pref().contains(key);
    }

    public void remove(String key) {
        pref().edit().remove(key).apply();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return pref().getString(key, def);
    }

    public void putString(String key, String value) {
        pref().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Like every typed getter here, this throws ClassCastException when the key holds another
     * type; the default only covers a missing key.
     */
    public boolean getBoolean(String key, boolean def) {
        return pref().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        pref().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return pref().getInt(key, def);
    }

    public void putInt(String key, int value) {
        pref().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        return pref().getLong(key, def);
    }

    public void putLong(String key, long value) {
        pref().edit().putLong(key, value).apply();
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float def) {
        return pref().getFloat(key, def);
    }

    public void putFloat(String key, float value) {
        pref().edit().putFloat(key, value).apply();
    }
}
