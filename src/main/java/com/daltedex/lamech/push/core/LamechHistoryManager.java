/*
 * Persists each push event's display history as SharedPreferences entries whose keys join the push
 * id and a short field name with an underscore. Reads work on any thread once init has supplied a
 * Context. putValue and putValues write only on threads whose name starts with the shared
 * executor's prefix, so callers submit those writes to that single-thread executor, which also
 * runs clearRecord.
 */
package com.daltedex.lamech.push.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.common.provider.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class LamechHistoryManager {
    private static LamechHistoryManager instance;
    private SharedPreferences prefs;

    /**
     * Creates the instance on the first call, then returns it on every later call.
     */
    static LamechHistoryManager getInstance() {
        if(instance == null) {
            synchronized (LamechHistoryManager.class) {
                if(instance == null) {
                    instance = new LamechHistoryManager();
                }
            }
        }
        return instance;
    }

    private LamechHistoryManager() {
    }

    /**
     * Field suffixes combined by buildKey: push id "p1" with alreadyPromTimesKey gives the key
     * "p1_apt".
     */
    static String alreadyPromTimesKey = "apt";
    static String lastPresentTimeKey = "lpt";
    static String firstOpenTimeKey = "fot";
    static String lastClickTimeKey = "lct";

    static String isShownKey = "is_shown";

    static String isClickedKey = "is_clicked";

    static String isClearKey = "is_clear";

    static String clearTypeKey = "clear_type";

    static String filePathKey = "file_path";

    static String imagePathKey = "image_path";

    static String imageUrlKey = "image_url";

    static String bigPicturePathKey = "bigpicture_path";

    static String bigPictureUrlKey = "bigpicture_url";

    static String alreadyParseKey = "already_parse";

    static String alreadyDownloadKey = "already_download";

    static String messageDstUserKey = "message_dst_user";

    private static final String PREFS_NAME = "lamech_event_status";
    /**
     * Only the first Context is used. prefs stays null until this runs, so any earlier get or put
     * throws a NullPointerException.
     */
    void init(Context context) {
        if(prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    private String buildKey(String pushId, String param) {
        return pushId + "_" + param;
    }

    long getLong(String pushId, String param) {
        String key_ = buildKey(pushId, param);
        return prefs.getLong(key_, 0L);
    }

    /**
     * The only reader that catches exceptions, for example a ClassCastException when the key holds
     * another type; it returns false then.
     */
    boolean getBoolean(String pushId, String param) {
        String key_ = buildKey(pushId, param);
        try {
            return prefs.getBoolean(key_, false);
        } catch ( Exception e ) {
            return false;
        }
    }

    /**
     * The default of 0 is what the event manager reads as never shown.
     */
    int getInt(String pushId, String param) {
        String key_ = buildKey(pushId, param);
        return prefs.getInt(key_, 0);
    }

    String getString(String pushId, String param) {
        String key_ = buildKey(pushId, param);
        return prefs.getString(key_, null);
    }

    /**
     * One thread, so queued history writes run one at a time in submission order. Its
     * thread-factory name is the same string putValue and putValues check for.
     */
    static final ExecutorService executor = Executors.newSingleThreadExecutor(
            new NamedThreadFactory("lamech-history"));
    private static final String THREAD_NAME_PREFIX = "lamech-history";

    /**
     * Commits synchronously and returns the commit result. An unsupported value type such as
     * Double, or a call off the history thread, returns false without writing.
     */
    boolean putValue(String pushId, String param, Object value) {
        String currentThreadName = Thread.currentThread().getName();
        if (currentThreadName != null && currentThreadName.startsWith(THREAD_NAME_PREFIX)) {
            String key_ = buildKey(pushId, param);
            if (value instanceof Integer) {
                return prefs.edit().putInt(key_, ((Integer) value).intValue()).commit();
            } else if (value instanceof Boolean) {
                return prefs.edit().putBoolean(key_, ((Boolean) value).booleanValue()).commit();
            } else if (value instanceof Float) {
                return prefs.edit().putFloat(key_, ((Float) value).floatValue()).commit();
            } else if (value instanceof Long) {
                return prefs.edit().putLong(key_, ((Long) value).longValue()).commit();
            } else if (value instanceof String) {
                return prefs.edit().putString(key_, (String)value).commit();
            }
        } else {
            TLog.e("Lamech", "Illegal pool name: " + currentThreadName);
        }
        return false;
    }

    /**
     * All fields go through one editor and a single commit, so they are stored together. Null
     * arrays or arrays of different lengths return false; values of unsupported types are skipped
     * while the others are still committed.
     */
    boolean putValues(String pushId, String[] params, Object[] values) {
        String currentThreadName = Thread.currentThread().getName();
        if (currentThreadName != null && currentThreadName.startsWith(THREAD_NAME_PREFIX)) {
            if(params == null || values == null)
                return false;
            if(params.length != values.length)
                return false;
            int size = params.length;
            SharedPreferences.Editor editor = prefs.edit();
            for (int i = 0; i < size; i++) {
                String key_ = buildKey(pushId, params[i]);
                if (values[i] instanceof Integer) {
                    editor.putInt(key_, ((Integer) values[i]).intValue());
                } else if (values[i] instanceof Boolean) {
                    editor.putBoolean(key_, ((Boolean) values[i]).booleanValue());
                } else if (values[i] instanceof Float) {
                    editor.putFloat(key_, ((Float) values[i]).floatValue());
                } else if (values[i] instanceof Long) {
                    editor.putLong(key_, ((Long) values[i]));
                } else if (values[i] instanceof String) {
                    editor.putString(key_, (String) values[i]);
                }
            }
            return editor.commit();
        } else {
            TLog.e("Lamech", "Illegal pool name: " + currentThreadName);
        }
        return false;
    }

    /**
     * Runs on the executor, after any writes already queued for the id. It removes six fields;
     * keys such as the first-open time and the file and image entries stay.
     */
    void clearRecord(final String pushId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final SharedPreferences.Editor editor = prefs.edit();
                editor.remove(buildKey(pushId, alreadyPromTimesKey));
                editor.remove(buildKey(pushId, lastPresentTimeKey));
                editor.remove(buildKey(pushId, lastClickTimeKey));
                editor.remove(buildKey(pushId, isShownKey));
                editor.remove(buildKey(pushId, isClickedKey));
                editor.remove(buildKey(pushId, messageDstUserKey));
                editor.commit();
            }
        };
        executor.execute(task);
    }
}
