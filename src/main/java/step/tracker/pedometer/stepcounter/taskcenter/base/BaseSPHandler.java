/*
 * Wraps one private SharedPreferences file, opened by init from the application context, behind
 * typed get and put methods reached through a shared instance. Until init succeeds, reads return a
 * fallback, writes return false, and getAll throws. Each write opens an editor, stages the value
 * and commits it synchronously, returning commit's success flag.
 */
package step.tracker.pedometer.stepcounter.taskcenter.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 数据SharePreference化
 */
public class BaseSPHandler {

    /**
     * Set once by init; once it is non-null, later init calls return early.
     */
    private Context appContext;

    private static BaseSPHandler instance = new BaseSPHandler();

    private static final String PREF_NAME = "taskcenter.info";

    /**
     * Static, so it is shared by every BaseSPHandler object even though appContext belongs to a
     * single one.
     */
    private static SharedPreferences preferences;

    /**
     * 初始化参数
     *
     */
    public void init(Context context) {

        if (null != appContext) {
            return;
        }

        if (context == null) {
            return;
        }

        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held by this long-lived object.
        appContext = context
                .getApplicationContext();
        preferences = appContext.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    public static BaseSPHandler getInstance() {

        if (null == instance) {
            instance = new BaseSPHandler();
        }

        return instance;
    }

    /**
     * 是否包含key
     */
    public boolean contains(String key) {

        if (preferences == null) {
            return false;
        }
        return preferences.contains(key);
    }

    public String getString(String key) {

        if (preferences == null) {
            return "";
        }

        return preferences.getString(key, "");
    }

    /**
     * Before init this returns "" rather than def; after init, def is returned only when the key
     * is absent.
     */
    public String getStringOrDefault(String key, String def) {

        if (preferences == null) {
            return "";
        }

        return preferences.getString(key, def);
    }

    public int getInt(String key, int def) {

        if (preferences == null) {
            return def;
        }

        return preferences.getInt(key, def);
    }

    public float getFloat(String key, float def) {

        if (preferences == null) {
            return def;
        }

        return preferences.getFloat(key, def);
    }

    /**
     * Throws if called before init; non-string values are given as their string form.
     */
    public HashMap<String, String> getAll() {
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            result.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Before init this returns false whatever def is.
     */
    public boolean getBoolean(String key, boolean def) {
        if (preferences == null) {
            return false;
        }

        return preferences.getBoolean(key, def);
    }

    public boolean putBoolean(String key, boolean value) {

        if (preferences == null) {
            return false;
        }

        SharedPreferences.Editor edit = preferences.edit();

        // The remove and the put are staged in the same editor, so after commit the key holds only
        // the new value.
        if (preferences.contains(key)) {
            edit.remove(key);
        }

        edit.putBoolean(key, value);

        // commit writes to disk on the calling thread and returns false if the write fails.
        return edit.commit();
    }

    public boolean putString(String key, String value) {

        // A null key returns false without writing; a null value is stored as "", so a later
        // getString cannot tell it apart from an empty string.
        if (preferences == null || key == null) {
            return false;
        }

        String defVal = "";
        if (value != null) {
            defVal = value;
        }

        SharedPreferences.Editor edit = preferences.edit();

        if (preferences.contains(key)) {
            edit.remove(key);
        }

        edit.putString(key, defVal);

        return edit.commit();

    }

    public boolean putInt(String key, int value) {

        if (preferences == null || key == null) {
            return false;
        }

        SharedPreferences.Editor edit = preferences.edit();

        if (preferences.contains(key)) {
            edit.remove(key);
        }

        edit.putInt(key, value);

        return edit.commit();

    }

    public boolean putFloat(String key, float value) {

        if (preferences == null || key == null) {
            return false;
        }

        SharedPreferences.Editor edit = preferences.edit();

        if (preferences.contains(key)) {
            edit.remove(key);
        }

        edit.putFloat(key, value);

        return edit.commit();

    }

    /**
     * Removing an absent key still goes through commit.
     */
    public boolean remove(String key) {

        if (preferences == null) {
            return false;
        }

        SharedPreferences.Editor edit = preferences.edit();

        edit.remove(key);

        return edit.commit();
    }

    /**
     * True only after an init call that received a non-null context.
     */
    public boolean isInitialized() {
        return appContext != null && preferences != null;
    }
}
