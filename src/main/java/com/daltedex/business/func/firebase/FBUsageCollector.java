/*
 * Sends usage events to Firebase Analytics through a lazily created singleton. The singleton holds
 * the application context and one analytics instance. record flattens the parameter map into a
 * Bundle of strings and turns a slash-separated category into a Firebase event name.
 */
package com.daltedex.business.func.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FBUsageCollector {
    private Context context;

    private FirebaseAnalytics analytics;

    private static FBUsageCollector instance;

    private FBUsageCollector(Context context) {
        // Keeps the application context rather than the caller's context, since the singleton
        // outlives any single caller.
        this.context = context.getApplicationContext();
        initAnalytics();
    }

    /**
     * The context argument is used only on the first call; later calls return the existing
     * instance unchanged.
     */
    public static synchronized FBUsageCollector getInstance(Context context) {
        if (instance == null) {
            instance = new FBUsageCollector(context);
        }
        return instance;
    }

    private void initAnalytics() {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void record(String eventName, Map<String, Object> value) {
        Bundle params = new Bundle();
        for (Map.Entry<String, Object> entry : value.entrySet()) {
            // Entries with an empty key or a null value are dropped. All other values are sent as
            // their toString text.
            if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                params.putString(entry.getKey(), entry.getValue().toString());
            }
        }
        analytics.logEvent(toEventName(eventName), params);
        if (bbase.isDebug()) {
            Log.i("FBUsageCollector", "record: " + eventName + " " + value);
        }
    }

    /**
     * Strips one leading slash, cuts the name to 40 characters, then replaces the remaining
     * slashes with underscores. For example, "/app/open/settings" becomes "app_open_settings". A
     * null or empty category gives "".
     */
    private String toEventName(String category) {
        if (TextUtils.isEmpty(category)) {
            return "";
        }
        String eventName = category;
        if (category.startsWith("/")) {
            eventName = category.substring(1);
        }

        int MAX_EVENT_LENGTH = 40;
        if (eventName.length() > MAX_EVENT_LENGTH) {
            eventName = eventName.substring(0, MAX_EVENT_LENGTH);
        }

        eventName = eventName.replace("/", "_");
        return eventName;
    }
}
