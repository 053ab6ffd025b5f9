/*
 * Stores settings in the private SharedPreferences file "settings" through one lazily created
 * instance. There are two write paths. The put and remove methods change a cache and queue a
 * message that SharedPreferenceHandler commits later, in queue order. The commit methods write on
 * the caller's thread, then reopen the preferences and queue the new object to the handler. Typed
 * getters fill their cache from preferences on first read. The SettingId getters try stored or
 * cached values first, then an app resource of the same name, then the default.
 */
package com.daltedex.business.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingConst;
import com.daltedex.business.config.SettingId;

import java.util.HashMap;

/**
 * Process-wide settings store that answers reads from per-type in-memory caches and hands writes
 * to a background HandlerThread, so callers never block on disk for the put*4/putString methods.
 */
public class SharePreUtils {
    /**
     * Replaced by reloadPreferences after every synchronous commit; the handler keeps its own
     * reference, which it updates only when MSG_SET_PREFERENCES runs.
     */
    private SharedPreferences preferences;
    private SharePreUtils.SharedPreferenceHandler handler;
    /**
     * Set only together with instance, so it turns true on the first getInstance call and never
     * goes back.
     */
    private static boolean initialized = false;
    private static SharePreUtils instance = null;

    /**
     * The four caches are separate, so one key can hold different values per type. A key absent
     * from a cache means it was never read or written; a key mapped to null means it was removed
     * and reads as the caller's default.
     */
    private HashMap<String, Long> longCache = new HashMap<>();
    private HashMap<String, Integer> intCache = new HashMap<>();
    private HashMap<String, String> stringCache = new HashMap<>();
    private HashMap<String, Boolean> booleanCache = new HashMap<>();

    public static final String APPSFLYER_NEXT_ACTIVE_TIME_KEY = "APPSFLYER_NEXT_ACTIVE_TIME";

    public static final String FIRST_INSTALL_TIME_KEY = "FIRST_INSTALL_TIME";

    public static final String EFFECTIVE_OPEN_KEY = "EFFECTIVE_OPEN";

    public static final String CATEGORY_RETENTION_REPORTED_KEY = "CATEGORY_RETENTION_REPORTED";

    public static final String BBASE_LAST_ACTIVATE_SUCCESS_TIME_KEY = "BBASE_LAST_ACTIVATE_SUCCESS_TIME";

    public static final String ADVERTISING_ID_KEY = "advertising_id";

    /**
     * reloadPreferences opens the file by this same name, so both paths keep using one file.
     */
    public static final String PREFERENCES_NAME = "settings";

    public static SharePreUtils getInstance() {
        return getInstance(bbase.getApplication());
    }

    public static SharePreUtils getInstance(Context context) {
        // Only the first call creates the instance; the context of any later call is ignored.
        if (instance == null) {
            instance = new SharePreUtils(context);
            initialized = true;
        }
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private SharePreUtils(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The thread must be started before getLooper, or there is no looper to build the handler
        // on.
        HandlerThread thread = new HandlerThread("BBaseSettings");
        thread.start();
        handler = new SharePreUtils.SharedPreferenceHandler(thread.getLooper(), preferences);
    }

    /**
     * A cached null (left by remove) reports false without consulting preferences, so a removed
     * key reads as absent even before the background removal runs.
     */
    public boolean contains(String key) {
        // A non-null value in any cache proves the key exists. Example: after putInt("a", 1),
        // intCache holds 1 and this returns true without touching disk.
        if (longCache.get(key) != null || intCache.get(key) != null
                || stringCache.get(key) != null || booleanCache.get(key) != null) {
            return true;
        } else if (longCache.containsKey(key) || intCache.containsKey(key)
                || stringCache.containsKey(key) || booleanCache.containsKey(key)) {
            return false;
        }
        // Reached only for keys that no cache has ever seen.
        return preferences.contains(key);
    }

    public SharePreUtils remove(String key) {
        // Nulling all four caches makes every typed getter return its default at once, whatever
        // type the key was stored as.
        intCache.put(key, null);
        longCache.put(key, null);
        stringCache.put(key, null);
        booleanCache.put(key, null);
        // Queued behind any earlier puts, so a pending write for the same key commits first and is
        // then removed.
        handler.sendRemove(key);
        return this;
    }

    public SharePreUtils putBoolean(String key, boolean value) {
        // Cache first, so a getBoolean right after this sees the new value while the disk write is
        // still queued.
        booleanCache.put(key, value);
        handler.sendPutBoolean(key, value);
        return this;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Tests containsKey rather than the value, so a removed key returns the default without
        // reading preferences.
        if (booleanCache.containsKey(key)) {
            Boolean value = booleanCache.get(key);
            return value != null ? value : defaultValue;
        }
        boolean result = preferences != null ? preferences.getBoolean(key, defaultValue) : defaultValue;
        // The result is cached even when it is only the default. Example: getBoolean("k", true) on
        // a missing key caches true, and a later getBoolean("k", false) also returns true.
        booleanCache.put(key, result);
        return result;
    }

    public SharePreUtils putInt(String key, int value) {
        intCache.put(key, value);
        handler.sendPutInt(key, value);
        return this;
    }

    public int getInt(String key, int defaultValue) {
        if (intCache.containsKey(key)) {
            Integer value = intCache.get(key);
            return value != null ? value : defaultValue;
        }
        int result = preferences != null ? preferences.getInt(key, defaultValue) : defaultValue;
        // As in getBoolean, the first read decides the cached value, default included.
        intCache.put(key, result);
        return result;
    }

    public SharePreUtils putLong(String key, long value) {
        longCache.put(key, value);
        handler.sendPutLong(key, value);
        return this;
    }

    public long getLong(String key, long defaultValue) {
        if (longCache.containsKey(key)) {
            Long value = longCache.get(key);
            return value != null ? value : defaultValue;
        }
        long result = preferences != null ? preferences.getLong(key, defaultValue) : defaultValue;
        longCache.put(key, result);
        return result;
    }

    public SharePreUtils putString(String key, String value) {
        // A null value is cached as null, so getString then returns its default and contains
        // reports false; on disk, SharedPreferences treats putString with null as a removal.
        stringCache.put(key, value);
        handler.sendPutString(key, value);
        return this;
    }

    public String getString(String key, String defaultValue) {
        if (stringCache.containsKey(key)) {
            String value = stringCache.get(key);
            return value != null ? value : defaultValue;
        }
        String result = preferences != null ? preferences.getString(key, defaultValue) : defaultValue;
        stringCache.put(key, result);
        return result;
    }

    public void putStringSetting(SettingId key, String value) {
        // Blocks the calling thread; see commitString.
        commitString(toSettingKey(key), value);
    }

    public int getIntSetting(SettingId key) {
        // Returns 0 both for a null SettingId and when neither preferences nor resources have the
        // key.
        return getIntWithFallback(toSettingKey(key), 0);
    }

    public void putIntSetting(SettingId key, int value) {
        commitInt(toSettingKey(key), value);
    }


    @SuppressLint("CommitPrefEdits")
    private void commitInt(String key, int value) {
        String rawKey = key;
        // Keeps getInt in step with the synchronous write.
        intCache.put(rawKey, value);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // Commits on this thread and then swaps in a freshly opened preferences object.
        commitEditor(editor);
    }

    public String getStringSetting(SettingId key) {
        // SettingConst.DEFAULT_STRING is used only when neither preferences nor resources supply a
        // value.
        return getStringWithFallback(toSettingKey(key), SettingConst.DEFAULT_STRING);
    }

    /**
     * The context argument is unused; the application context from bbase.getApplication() is always used. The
     * handler picks up the new object only when its queued message runs, after writes queued
     * before it.
     */
    private void reloadPreferences(Context context) {
        preferences = bbase.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Queues MSG_SET_PREFERENCES, so writes already in the queue still commit through the old
        // object.
        handler.setPreferences(preferences);
    }

    private String toSettingKey(SettingId key) {
        // A null SettingId gives a null key, which the fallback getters turn into 0 or null.
        return key != null ? key.getBaseKey() : null;
    }

    private int getIntWithFallback(String settingId, int defValue) {
        // Returns 0 here, not defValue.
        if (settingId == null)
            return 0;

        // contains checks the caches and then disk, so a removed key skips straight to the
        // resource lookup.
        if (contains(settingId)) {
            return getInt(settingId, defValue);
        } else {
            Object value = resolveResourceValue(bbase.getApplication(), settingId);
            // resolveResourceValue can return an Integer, String or Boolean depending on the
            // resource type it finds; this cast expects the integer kind.
            return value == null ? defValue : (Integer) value;
        }
    }

    public String getStringWithFallback(String settingId, String defValue) {
        if (settingId == null)
            return null;

        if (contains(settingId)) {
            return getString(settingId, defValue);
        } else {
            Object value = resolveResourceValue(bbase.getApplication(), settingId);
            // The cast expects the string kind from resolveResourceValue.
            return value == null ? defValue : (String) value;
        }
    }

    /**
     * Synchronous counterpart of putString; the caller's thread blocks until commit returns.
     */
    @SuppressLint("CommitPrefEdits")
    public void commitString(String key, String value) {
        // Cached before the commit, so readers see the value even while the commit runs.
        stringCache.put(key, value);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        commitEditor(editor);
    }

    private void commitEditor(SharedPreferences.Editor editor) {
        // commit writes to disk before returning, so reloadPreferences only runs after the write
        // has finished.
        editor.commit();
        reloadPreferences(bbase.getApplication());
    }

    private Object resolveResourceValue(Context context, String settingId) {
        // With a null type and package, getIdentifier reads both from a "package:name" string.
        // Example: package "com.x" and id "foo" give "com.x:foo".
        String resFullName = bbase.getApplication().getPackageName() + ":" + settingId;
        Resources resources = context.getResources();

        Object value = null;
        try {
            // Tries integer, then string, then bool. The first match wins, and getIdentifier
            // returns 0 when nothing matches.
            int resId = resources.getIdentifier(resFullName, "integer", null);
            if (resId > 0) {
                value = resources.getInteger(resId);
            } else {
                resId = resources.getIdentifier(resFullName, "string", null);
                if (resId > 0) {
                    value = context.getString(resId);
                } else {
                    resId = resources.getIdentifier(resFullName, "bool", null);
                    if (resId > 0) {
                        value = resources.getBoolean(resId);
                    }
                }
            }
        } catch (Exception e) {
            // Any lookup failure is printed, and the method returns null, which callers turn into
            // their default.
            e.printStackTrace();
        }

        return value;
    }

    public boolean getScopedBoolean(String scopeName, String settingId, boolean defValue) {
        // Builds the key as scope, underscore, id. Example: "home" and "shown" read "home_shown".
        return getBoolean(scopeName + "_" + settingId, defValue);
    }

    public void putScopedBoolean(String scopeName, String settingId, boolean value) {
        putBoolean(scopeName + "_" + settingId, value);
    }

    /**
     * Runs every queued write on the background looper, one message at a time. Each message
     * commits its own edit.
     */
    private static class SharedPreferenceHandler extends Handler {
        private static final int MSG_SET_PREFERENCES = 1;
        private static final int MSG_REMOVE = 2;
        private static final int MSG_PUT_LONG = 3;
        private static final int MSG_PUT_INT = 4;
        private static final int MSG_PUT_STRING = 5;
        private static final int MSG_PUT_BOOLEAN = 6;
        private static final String EXTRA_KEY_NAME = "EXTRA_KEY";
        private static final String EXTRA_VALUE_NAME = "EXTRA_VALUE";
        /**
         * Written by the caller's thread and read on the handler thread; it only takes effect when
         * its message reaches the front of the queue.
         */
        private SharedPreferences pendingPreferences;
        private SharedPreferences preferences;

        void setPreferences(SharedPreferences pendingPreferences) {
            this.pendingPreferences = pendingPreferences;
            sendEmptyMessage(MSG_SET_PREFERENCES);
        }

        SharedPreferenceHandler(Looper looper, SharedPreferences preferences) {
            super(looper);
            this.preferences = preferences;
        }

        @SuppressLint("ApplySharedPref")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SET_PREFERENCES) {
                preferences = pendingPreferences;
            } else {
                // Writes are dropped while no preferences object is set.
                if (preferences == null)
                    return;

                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String keyName = bundle.getString(EXTRA_KEY_NAME);
                    // Messages with a null or empty key are ignored.
                    if (!TextUtils.isEmpty(keyName)) {
                        try {
                            if (msg.what == MSG_REMOVE) {
                                // commit blocks only this background thread; each message uses its
                                // own editor, so no edits are batched together.
                                preferences.edit().remove(keyName).commit();
                            } else if (msg.what == MSG_PUT_LONG) {
                                long value = bundle.getLong(EXTRA_VALUE_NAME);
                                preferences.edit().putLong(keyName, value).commit();
                            } else if (msg.what == MSG_PUT_INT) {
                                int value = bundle.getInt(EXTRA_VALUE_NAME);
                                preferences.edit().putInt(keyName, value).commit();
                            } else if (msg.what == MSG_PUT_STRING) {
                                String value = bundle.getString(EXTRA_VALUE_NAME);
                                preferences.edit().putString(keyName, value).commit();
                            } else if (msg.what == MSG_PUT_BOOLEAN) {
                                boolean value = bundle.getBoolean(EXTRA_VALUE_NAME);
                                preferences.edit().putBoolean(keyName, value).commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        void sendRemove(String key) {
            // Each send builds a fresh Message with a Bundle holding the key under EXTRA_KEY and,
            // for puts, the value under EXTRA_VALUE.
            Message msg = new Message();
            msg.what = MSG_REMOVE;
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_KEY_NAME, key);
            msg.setData(bundle);
            sendMessage(msg);
        }

        void sendPutLong(String key, long value) {
            Message msg = new Message();
            msg.what = MSG_PUT_LONG;
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_KEY_NAME, key);
            bundle.putLong(EXTRA_VALUE_NAME, value);
            msg.setData(bundle);
            sendMessage(msg);
        }

        void sendPutInt(String key, int value) {
            Message msg = new Message();
            msg.what = MSG_PUT_INT;
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_KEY_NAME, key);
            bundle.putInt(EXTRA_VALUE_NAME, value);
            msg.setData(bundle);
            sendMessage(msg);
        }

        void sendPutString(String key, String value) {
            Message msg = new Message();
            msg.what = MSG_PUT_STRING;
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_KEY_NAME, key);
            bundle.putString(EXTRA_VALUE_NAME, value);
            msg.setData(bundle);
            sendMessage(msg);
        }

        void sendPutBoolean(String key, boolean value) {
            Message msg = new Message();
            msg.what = MSG_PUT_BOOLEAN;
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_KEY_NAME, key);
            bundle.putBoolean(EXTRA_VALUE_NAME, value);
            msg.setData(bundle);
            sendMessage(msg);
        }
    }
}
