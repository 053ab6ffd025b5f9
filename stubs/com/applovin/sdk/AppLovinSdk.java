/*
 * Stand-in for the AppLovin SDK (served only in an incompatible 11.x form; an ad service): a plain
 * stand-in that lets the mediation run. Every zone fills with a placeholder ad; showing one opens
 * a plain placeholder dialog that reports display, click and hide like the real SDK's listeners.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService();

    /**
     * The context is ignored here; AppLovin's getInstance uses it to read the app's SDK key.
     */
    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
