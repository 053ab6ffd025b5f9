/*
 * Wraps one private preferences file. Every setter writes with apply, so a change is in memory at
 * once and reaches disk later. Per-type tokens and per-fid counts are stored under a fixed prefix
 * followed by the type or fid. The three display intervals are the same constant, and a missing
 * last display time reads as 0.
 */
package com.daltedex.presentation.service.history;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * What the presentation service remembers, in shared preferences: the auth token, the push
 * tokens and whether each was uploaded, when each kind of toast was last shown (a day must pass
 * between two), and the pushed feature ids still to be checked with how often each was checked.
 */
public class PresentHistoryManager {
    private static final String PREFS_NAME = "presentation_history";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    /**
     * With these prefixes, the token for type "x" is stored under token_x and its uploaded flag
     * under token_uploaded_x.
     */
    private static final String KEY_TOKEN = "token_";
    private static final String KEY_TOKEN_UPLOADED = "token_uploaded_";
    private static final String KEY_FIDS = "fids";
    private static final String KEY_CHECK_TIMES = "check_times_";
    private static final String KEY_LAST_TOOLBAR = "last_toolbar_toast";
    private static final String KEY_LAST_STATUSBAR = "last_statusbar_toast";
    private static final String KEY_LAST_STARTUP = "last_startup_toast";
    /** Days between two displays of a kind of toast. */
    private static final int DEFAULT_INTERVAL_DAYS = 1;

    private final SharedPreferences prefs;

    public PresentHistoryManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getAuthToken() {
        return prefs.getString(KEY_AUTH_TOKEN, null);
    }

    public void setAuthToken(String token) {
        prefs.edit().putString(KEY_AUTH_TOKEN, token).apply();
    }

    public String getThirdPartyToken(String type) {
        return prefs.getString(KEY_TOKEN + type, null);
    }

    public void saveToken(String type, String token) {
        prefs.edit().putString(KEY_TOKEN + type, token).apply();
    }

    public boolean isTokenUploaded(String type) {
        return prefs.getBoolean(KEY_TOKEN_UPLOADED + type, false);
    }

    public void setTokenUploaded(String type, boolean uploaded) {
        prefs.edit().putBoolean(KEY_TOKEN_UPLOADED + type, uploaded).apply();
    }

    public int getToolbarToastIntervalDays() {
        return DEFAULT_INTERVAL_DAYS;
    }

    public int getStatusbarToastIntervalDays() {
        return DEFAULT_INTERVAL_DAYS;
    }

    public int getStartupToastIntervalDays() {
        return DEFAULT_INTERVAL_DAYS;
    }

    public long getLastToolbarToastTime() {
        // Returns 0 when no toolbar toast has been recorded yet; the status bar and startup times
        // follow the same rule.
        return prefs.getLong(KEY_LAST_TOOLBAR, 0);
    }

    public void setLastToolbarToastTime(long time) {
        prefs.edit().putLong(KEY_LAST_TOOLBAR, time).apply();
    }

    public long getLastStatusbarToastTime() {
        return prefs.getLong(KEY_LAST_STATUSBAR, 0);
    }

    public void setLastStatusbarToastTime(long time) {
        prefs.edit().putLong(KEY_LAST_STATUSBAR, time).apply();
    }

    public long getLastStartupToastTime() {
        return prefs.getLong(KEY_LAST_STARTUP, 0);
    }

    public void setLastStartupToastTime(long time) {
        prefs.edit().putLong(KEY_LAST_STARTUP, time).apply();
    }

    public synchronized Set<String> getFids() {
        // Returns a copy, so callers and addFid can change it without altering the set instance
        // held by preferences. It is empty when nothing has been stored.
        return new HashSet<>(prefs.getStringSet(KEY_FIDS, new HashSet<String>()));
    }

    /** Adds a feature id to check, or counts one more check of it. */
    public synchronized void addFid(String fid) {
        // Synchronized with removeFid, so two read-modify-write cycles on the set cannot
        // interleave within this instance. Example: adding "f1" twice leaves one entry with a
        // count of 2; the set holds no duplicates, but the count still rises.
        Set<String> fids = getFids();
        fids.add(fid);
        prefs.edit().putStringSet(KEY_FIDS, fids)
                .putInt(KEY_CHECK_TIMES + fid, getCheckTimes(fid) + 1).apply();
    }

    public synchronized void removeFid(String fid) {
        Set<String> fids = getFids();
        fids.remove(fid);
        // The count is dropped too, so a later addFid for the same id starts again at 1.
        prefs.edit().putStringSet(KEY_FIDS, fids).remove(KEY_CHECK_TIMES + fid).apply();
    }

    public int getCheckTimes(String fid) {
        // Returns 0 for an id that was never added or has already been removed.
        return prefs.getInt(KEY_CHECK_TIMES + fid, 0);
    }
}
