/*
 * Wraps one named SharedPreferences file of the application context with typed getters and setters
 * that never throw. Reads fall back to the given default, or to 0, 0f, "" or false, and writes are
 * dropped when the call fails. Writes use apply, which updates the in-memory values at once and
 * saves to disk in the background. The add methods are a get followed by a put on the same key.
 */
package com.galrerix.daltedex.monitorcompat2.processmonitor;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
    private String name;
    private Context context;
    private SharedPreferences prefs;

    public SharedPreferenceHelper(Context context, String name) {
        this.name = name;
        // The application context lets the helper outlive any activity that created it.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * Also returns def when the value under key has another type, since SharedPreferences then
     * throws ClassCastException and the catch swallows it.
     */
    public long getLong(String key, long def) {
        long r = def;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                r = prefs.getLong(key, def);
            } catch (Exception e) {
            }
        }
        return r;
    }

    public void putLong(String key, long value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                // apply returns before the disk write, so this catch does not see a failure to
                // save.
                prefs.edit().putLong(key, value).apply();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Example: a stored 5 with value 3 stores 8; a missing key reads as 0, so the first add stores
     * value itself.
     */
    public void addLong(String key, long value) {
        putLong(key, getLong(key) + value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        int r = def;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                r = prefs.getInt(key, def);
            } catch (Exception e) {
            }
        }
        return r;
    }

    public void putInt(String key, int value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                prefs.edit().putInt(key, value).apply();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same get-then-put as addLong, for int values.
     */
    public void addInt(String key, int value) {
        putInt(key, getInt(key) + value);
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public float getFloat(String key, float def) {
        float r = def;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                r = prefs.getFloat(key, def);
            } catch (Exception e) {
            }
        }
        return r;
    }

    public void putFloat(String key, float value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                prefs.edit().putFloat(key, value).apply();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A missing key reads as the empty string, not null.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        String r = def;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                r = prefs.getString(key, def);
            } catch (Exception e) {
            }
        }
        return r;
    }

    public void putString(String key, String value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                prefs.edit().putString(key, value).apply();
            } catch (Exception e) {
            }
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        boolean r = def;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                r = prefs.getBoolean(key, def);
            } catch (Exception e) {
            }
        }
        return r;
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                prefs.edit().putBoolean(key, value).apply();
            } catch (Exception e) {
            }
        }
    }

    /**
     * After removal, every getter returns its default for this key.
     */
    public void remove(String key) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            try {
                prefs.edit().remove(key).apply();
            } catch (Exception e) {
            }
        }
    }
}
