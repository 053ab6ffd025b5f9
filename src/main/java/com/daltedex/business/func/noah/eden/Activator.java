/*
 * activate posts this install's identifier, package name, version code, channel and previous token
 * to the server's activate path, and onActivated stores any token the answer carries. Storing a
 * new token moves the one stored before it to the old-token setting, which the next activation
 * sends. Listeners are told on the main thread and only when a token arrived. The activating flag
 * is cleared there too, on success or failure, so a failed request lets a later activate call try
 * again. getToken reads the token back through TokenProvider.
 */
package com.daltedex.business.func.noah.eden;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.net.okhttp.HttpClient;
import com.daltedex.business.net.okhttp.HttpClientCallback;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activates this install with the SDK's server: posts the device's identity, keeps the token it
 * answers with, and tells the waiting listeners.
 */
public class Activator {
    private static final String ACTIVATE_PATH = "/auth/activate";
    private static Activator instance;

    private final Context context;
    private final Info info;
    /**
     * Copy-on-write so listeners can be added or removed while onActivated iterates over them on
     * the main thread.
     */
    private final CopyOnWriteArrayList<OnTokenAvailable> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because activate sets it on the caller's thread while the main thread clears it.
     */
    private volatile boolean activating;

    public interface OnTokenAvailable {
        void onTokenAvailable(String token);
    }

    /** Identity of this install as the server knows it. */
    public static class Info {
        private final Context context;

        Info(Context context) {
            this.context = context;
        }

        /**
         * Tries the saved identifier first, then the Android ID, then a random UUID, and saves
         * whichever it picks so later calls return the same value. For example, with nothing saved
         * and a null Android ID, the first call saves and returns a new UUID, and every later call
         * returns that UUID.
         */
        public String getIdentifier() {
            String identifier = SharePreUtils.getInstance(context).getStringSetting(SettingId.ACTIVATE_IDENTIFIER);
            if (identifier == null || identifier.isEmpty()) {
                identifier = Utils.getDeviceId(context);
                if (identifier == null || identifier.isEmpty()) {
                    identifier = UUID.randomUUID().toString();
                }
                SharePreUtils.getInstance(context).putStringSetting(SettingId.ACTIVATE_IDENTIFIER, identifier);
            }
            return identifier;
        }
    }

    private Activator(Context context) {
        // The application context is kept because the singleton outlives any activity that passes
        // its context in.
        this.context = context.getApplicationContext();
        this.info = new Info(this.context);
    }

    /**
     * Once the instance exists, the context argument of later calls is ignored.
     */
    public static synchronized Activator getInstance(Context context) {
        if (instance == null) {
            instance = new Activator(context);
        }
        return instance;
    }

    public Info getInfo() {
        return info;
    }

    /** The token activation keeps, or null before the first activation. */
    public String getToken() {
        String token = TokenProvider.getToken(context);
        // Maps empty to null so callers need only a null check.
        return token == null || token.isEmpty() ? null : token;
    }

    public boolean isActivating() {
        return activating;
    }

    public void addOnTokenAvailable(OnTokenAvailable listener) {
        // Null listeners are ignored, and the contains check keeps a listener from being
        // registered twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTokenAvailable(OnTokenAvailable listener) {
        listeners.remove(listener);
    }

    /** Starts one activation request; a call while one is in flight does nothing. */
    public synchronized void activate() {
        // Together with synchronized, this lets only one request run at a time; the flag stays
        // true until the main-thread post in onActivated clears it.
        if (activating) {
            return;
        }
        activating = true;
        Map<String, Object> body = new HashMap<>();
        body.put("identifier", info.getIdentifier());
        body.put("app_name", context.getPackageName());
        body.put("app_version", Utils.getVersionCode(context));
        body.put("channel_code", bbase.channelCode());
        // Null until a second token has replaced a first one; onActivated fills it.
        body.put("old_token", SharePreUtils.getInstance(context).getStringSetting(SettingId.ACTIVATE_OLD_TOKEN));
        String url = DavinciHelper.getUrlPrefix() + DavinciHelper.getHost() + ACTIVATE_PATH;
        // A null token means the activation request carries no auth cookie.
        HttpClient.getInstance().post(url, body, null, new HttpClientCallback() {
            @Override
            public void onResponse(int code, String content) {
                String token = null;
                try {
                    JSONObject json = new JSONObject(content);
                    // Success needs both HTTP 200 and error_code 0, and a missing error_code reads
                    // as -1, a failure. For example, a 200 answer with {"error_code":5} leaves the
                    // token null.
                    if (code == 200 && json.optInt("error_code", -1) == 0) {
                        // Returns null when the answer has no "token" field.
                        token = json.optString("token", null);
                    }
                } catch (JSONException | NullPointerException e) {
                    // NullPointerException is caught as well, so a null body is logged and ends
                    // with a null token.
                    bbase.logError("Activator", "bad answer: " + content);
                }
                // Called whether or not a token was found, so the activating flag is always
                // cleared.
                onActivated(token);
            }

            @Override
            public void onFailure(Exception e) {
                bbase.logError("Activator", "activate failed: " + e);
                onActivated(null);
            }
        });
    }

    /**
     * Stores a received token and then tells listeners on the main thread; a null or empty token
     * only clears the flag.
     */
    private void onActivated(final String token) {
        // Storage runs on the HTTP callback thread before the post, so getToken already sees the
        // new token when the listeners run.
        if (token != null && !token.isEmpty()) {
            SharePreUtils preferences = SharePreUtils.getInstance(context);
            String oldToken = preferences.getStringSetting(SettingId.ACTIVATE_TOKEN);
            // Only a non-empty previous token is kept as the old token; otherwise the old-token
            // setting keeps its value.
            if (oldToken != null && !oldToken.isEmpty()) {
                preferences.putStringSetting(SettingId.ACTIVATE_OLD_TOKEN, oldToken);
            }
            preferences.putStringSetting(SettingId.ACTIVATE_TOKEN, token);
            preferences.putIntSetting(SettingId.LAST_ACTIVATE_VERSION, Utils.getVersionCode(context));
            preferences.putLong(SharePreUtils.BBASE_LAST_ACTIVATE_SUCCESS_TIME_KEY, System.currentTimeMillis());
        }
        // The flag is cleared inside the post, so isActivating stays true until the main thread
        // runs this.
        mainHandler.post(() -> {
            activating = false;
            if (token == null || token.isEmpty()) {
                // On failure no listener is called, and the listeners stay registered for the next
                // successful activation.
                return;
            }
            for (OnTokenAvailable listener : listeners) {
                listener.onTokenAvailable(token);
            }
        });
    }
}
