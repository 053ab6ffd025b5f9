/*
 * Stand-in for Firebase Remote Config (not served in this form): answers from the app's defaults;
 * with no remote config service here, a fetch completes with nothing new, so activating it keeps
 * the values in force.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> fetched = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    public synchronized void setDefaults(Map<String, ?> values) {
        defaults.putAll(values);
    }

    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        // The fetch succeeds at once without contacting any server, and the cache expiration is
        // ignored. Nothing is ever added to fetched, so activateFetched always returns false.
        return Tasks.forResult(null);
    }

    /** True when fetched values were put in force. */
    public synchronized boolean activateFetched() {
        if (fetched.isEmpty()) {
            return false;
        }
        active.putAll(fetched);
        fetched.clear();
        return true;
    }

    private Object value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    public synchronized String getString(String key) {
        Object value = value(key);
        return value == null ? "" : String.valueOf(value);
    }

    public synchronized long getLong(String key) {
        Object value = value(key);
        return value == null ? 0L : Long.parseLong(String.valueOf(value));
    }

    public synchronized boolean getBoolean(String key) {
        Object value = value(key);
        // Only "true", in any letter case, counts as true here, whereas Remote Config also accepts
        // values such as 1, yes and on.
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }
}
