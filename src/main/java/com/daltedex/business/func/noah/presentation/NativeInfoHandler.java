/*
 * Answers presentation SDK queries about the app. Typed getters read SharePreUtils and return 0,
 * null, 0L or false for missing keys. The first install time comes from a fixed preference key.
 * The remaining methods return constants, including a one-hour update interval.
 */
package com.daltedex.business.func.noah.presentation;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.inputmethod.EditorInfo;

import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.presentation.sdk.INativeAppInfo;

public class NativeInfoHandler implements INativeAppInfo {

    private SharePreUtils prefs;

    public NativeInfoHandler(Context context) {
        // One preferences instance is fetched at construction and reused by every getter.
        prefs = SharePreUtils.getInstance(context);
    }

    @Override
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    @Override
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    @Override
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    @Override
    public long getFirstInstallTime() {
        // Reads FIRST_INSTALL_TIME, returning 0 when it was never stored.
        return prefs.getLong("FIRST_INSTALL_TIME", 0L);
    }

    @Override
    public boolean isAllowed(String s, String s1) {
        return true;
    }

    @Override
    public boolean isMatched(String s, String s1, String s2) {
        return false;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public boolean isPermitted(String s, String s1) {
        return true;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public boolean isAvailable(String s, String s1) {
        return true;
    }

    @Override
    public EditorInfo getEditorInfo() {
        return null;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public long getUpdateInterval() {
        // One hour, expressed in milliseconds (3,600,000).
        return DateUtils.HOUR_IN_MILLIS;
    }

    @Override
    public String getExtra() {
        return null;
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
