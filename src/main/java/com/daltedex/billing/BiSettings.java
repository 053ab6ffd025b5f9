/*
 * Process-wide holder for the state that BillingKitTools.init stores: app key, application
 * context, BiConfig and tool setting, plus a debug flag. Other classes reach it through
 * getInstance. getConfig and getToolSetting return null until init has run. Debug mode must be set
 * before init will accept a custom config.
 */
package com.daltedex.billing;

import android.content.Context;

public class BiSettings {
    private static BiSettings instance;

    private boolean debugMode;
    private String appKey;
    private Context appContext;
    private BiConfig config;
    private BiIToolSetting toolSetting;

    /**
     * Lazily creates the single instance, checking for null again under the class lock so two
     * racing threads build only one.
     */
    public static BiSettings getInstance () {
        if (instance == null) {
            synchronized (BiSettings.class) {
                if (instance == null) {
                    instance = new BiSettings();
                }
            }
        }
        return instance;
    }

    public final void setDebugMode(boolean value) {
        debugMode = value;
    }

    public final boolean isDebugMode() {
        return debugMode;
    }

    public final void setAppKey(String value) {
        appKey = value;
    }

    public final void setAppContext(Context context) {
        appContext = context;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final Context getAppContext() {
        return appContext;
    }

    public final BiConfig getConfig() {
        return config;
    }

    public final void setConfig(BiConfig config) {
        this.config = config;
    }

    public final BiIToolSetting getToolSetting() {
        return toolSetting;
    }

    public final void setToolSetting(BiIToolSetting toolSetting) {
        this.toolSetting = toolSetting;
    }
}
