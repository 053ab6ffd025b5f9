/*
 * Stores the app key, application context, config and tool setting into BiSettings once, then
 * starts purchase recording if the config is enabled. Call setDebugMode(true) before init when
 * passing a custom BiConfig. Call init before anything that reads the config or tool setting, such
 * as record validation or request building. The purchase manager is set up on first request.
 */
package com.daltedex.billing;

import android.content.Context;
import android.support.annotation.Nullable;

import com.daltedex.billing.purchase.BiPurchaseManager;
import com.daltedex.billing.purchase.BiPurchaseRecorder;
import com.daltedex.billing.util.BiLog;

/**
 * Desc:
 * 1. tools for billing kit
 */
public class BillingKitTools implements BiKeep {

    private static boolean initialized;

    public static void init(Context context, String appKey, BiIToolSetting toolSetting) {
       init(context, appKey, null, toolSetting);
    }

    /**
     * Rejects a second call, a custom config outside debug mode, and a config whose maxEventCount
     * is zero or negative; a null config gets the defaults.
     */
    public static void init(Context context, String appKey, @Nullable BiConfig config, BiIToolSetting toolSetting) {
        if (initialized) {
            BiLog.logError("you can't initialize billingkit tools more than once");
            throw new IllegalStateException("you can't initialize billingkit tools more than once");
        }

        if (config != null) {
            if (!BiSettings.getInstance().isDebugMode()) {
                throw new IllegalArgumentException("only debug mode can set init BiConfig");
            }

            if (!config.hasEventLimit()) {
                throw new IllegalArgumentException("config is illegal");
            }
        }
        // The flag is set before anything is stored, so even if a later step throws, another init
        // call is still refused.
        initialized = true;

        config = config == null ? new BiConfig() : config; // 构造一个默认的配置
        BiSettings.getInstance().setConfig(config);

        BiSettings.getInstance().setAppKey(appKey);
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by the singleton.
        BiSettings.getInstance().setAppContext(context.getApplicationContext());

        BiSettings.getInstance().setToolSetting(toolSetting);

        if (config.isEnabled()) {
            BiPurchaseRecorder.getInstance().init(context);
        }
    }


    public static void setDebugMode(boolean debugMode) {
        BiSettings.getInstance().setDebugMode(debugMode);
    }

    /**
     * Calls BiPurchaseManager.init() only while Ext holds no manager, then returns whatever Ext
     * holds.
     */
    public static BiPurchaseManager getPurchaseManager() {
        if (Ext.purchaseManager == null) {
            BiPurchaseManager.init();
        }
        return Ext.purchaseManager;
    }

    public static class Ext {
        static BiPurchaseManager purchaseManager;

        public static void setPurchaseManager(BiPurchaseManager purchaseManager) {
            Ext.purchaseManager = purchaseManager;
        }
    }
}
