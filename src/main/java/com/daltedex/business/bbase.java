/*
 * Static facade over the SDK. It holds the application, the host config, the account config, the
 * init status and one reference per function manager. Manager fields are set only through the Ext
 * setters, which the *Impl install and register methods call, and they return null until then.
 * Ext.init runs each registration and then at once calls the just-set manager, so the order of
 * those pairs must be kept. Status moves from NONE to INITIALIZING in init and to COMPLETE when
 * TokenProvider reports a valid token; queued init callbacks run at that point.
 */
package com.daltedex.business;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.DefaultBconfig;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.config.ServerLocatorAssist;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.daemon.BBasePollingService;
import com.daltedex.business.exception.CrashCollector;
import com.daltedex.business.func.applink.AppLinkManager;
import com.daltedex.business.func.applink.AppLinkManagerImpl;
import com.daltedex.business.func.appsflyer.AppsflyerManager;
import com.daltedex.business.func.appsflyer.AppsflyerManagerImpl;
import com.daltedex.business.func.apptracer.AppTracerImpl;
import com.daltedex.business.func.apptracer.AppTracerManager;
import com.daltedex.business.func.dmp.DmpManager;
import com.daltedex.business.func.dmp.DmpManagerImpl;
import com.daltedex.business.func.ezalter.EzalterManager;
import com.daltedex.business.func.ezalter.EzalterManagerImpl;
import com.daltedex.business.func.firebase.dynamiclink.DeepLinkHandler;
import com.daltedex.business.func.firebase.push.FPushManager;
import com.daltedex.business.func.firebase.push.FPushManagerImpl;
import com.daltedex.business.func.gdpr.GDPRManager;
import com.daltedex.business.func.gdpr.GDPRManagerImpl;
import com.daltedex.business.func.global.GlobalManager;
import com.daltedex.business.func.global.GlobalManagerImpl;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.func.hades.HadesManagerImpl;
import com.daltedex.business.func.lamech.LamechManager;
import com.daltedex.business.func.lamech.LamechManagerImpl;
import com.daltedex.business.func.luckwind.LuckWindManager;
import com.daltedex.business.func.luckwind.LuckWindManagerImpl;
import com.daltedex.business.func.material.MaterialManager;
import com.daltedex.business.func.material.MaterialManagerImpl;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.func.noah.presentation.PresentationClient;
import com.daltedex.business.func.noah.presentation.PresentationWebViewActivity;
import com.daltedex.business.func.noah.usage.UsageManager;
import com.daltedex.business.func.noah.usage.UsageManagerImpl;
import com.daltedex.business.func.permissionguide.PermissionGuideManager;
import com.daltedex.business.func.referrer.InstallReferrer;
import com.daltedex.business.func.permissionguide.PermissionGuideManagerImpl;
import com.daltedex.business.func.rate.RateManger;
import com.daltedex.business.func.rate.RateMangerImpl;
import com.daltedex.business.func.switchconfig.SwitchConfigManager;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.net.okhttp.HttpClient;
import com.daltedex.business.utils.MetaData;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utility;
import com.daltedex.tark.serverlocating.ServerLocator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's facade: the application context, the host's config and the account config, the
 * token, logging, and each function manager that its *Impl registers through {@link Ext}.
 */
public final class bbase {
    private static final String TAG = "bbase";

    private static Application application;
    /**
     * Starts as a DefaultBconfig so isDebug and config() work before init; only a non-null config
     * passed to init replaces it.
     */
    private static IBConfig config = new DefaultBconfig();
    /**
     * Before init loads the real file this is an empty instance, so channelCode is "" and every
     * init flag reads true.
     */
    private static AccountConfig accountConfig = new AccountConfig();
    private static boolean debugMode;
    /**
     * volatile so a status written during init or on token arrival is seen by any thread that
     * reads it.
     */
    private static volatile BBaseInitStatus initStatus = BBaseInitStatus.NONE;
    /**
     * CopyOnWriteArrayList lets onTokenValid remove entries while iterating its snapshot, and lets
     * callbacks be added at the same time.
     */
    private static final List<OnBBaseInitOKCallBack> initCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Each manager below is null until its Ext setter runs, so accessors such as tracer() can
     * return null and callers check for it.
     */
    private static UsageManager usageManager;
    private static HadesManager hadesManager;
    private static EzalterManager ezalterManager;
    private static SwitchConfigManager switchConfigManager;
    private static FPushManager pushManager;
    private static LamechManager lamechManager;
    private static AppTracerManager tracer;
    private static PermissionGuideManager permissionGuideManager;
    private static GDPRManager gdprManager;
    private static MaterialManager materialManager;
    private static GlobalManager globalManager;
    private static LuckWindManager luckWindManager;
    private static DmpManager dmpManager;
    private static AppsflyerManager appsflyerManager;
    private static AppLinkManager appLinkManager;
    private static RateManger rateManager;

    private bbase() {
    }

    public enum BBaseInitStatus {
        NONE, INITIALIZING, COMPLETE, FAILED
    }

    public interface OnBBaseInitOKCallBack {
        void onInitOK();

        void onInitFailed();
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        // Logging is on when either flag is set; setDebugMode(false) cannot switch off a config
        // that reports debug mode.
        return debugMode || config.isDebugMode();
    }

    /** The host app's configuration, handed in through {@link Ext#init(Application, IBConfig)}. */
    public static IBConfig config() {
        return config;
    }

    public static AccountConfig getAccountConfig() {
        return accountConfig;
    }

    public static BBaseInitStatus getInitStatus() {
        return initStatus;
    }

    public static String getStatusText() {
        return initStatus.name();
    }

    /** Polling waits until init has started; there is nothing to poll for before it. */
    public static boolean shouldSkipPolling() {
        // True only before init starts; once status is INITIALIZING or later, polling proceeds.
        return initStatus == BBaseInitStatus.NONE;
    }

    /** The activation token the SDK's requests carry. */
    public static String getAuthToken() {
        return TokenProvider.getToken(application);
    }

    /** Takes a token the app's server handed out (login, logout) as the activation token. */
    public static void setAuthToken(String authToken) {
        // Writes into shared preferences through the application, so attach or init must already
        // have set it.
        SharePreUtils.getInstance(application).putStringSetting(SettingId.ACTIVATE_TOKEN, authToken);
    }

    public static String channelCode() {
        return accountConfig.getChannel();
    }

    /** The channel the install was attributed to: the AppsFlyer conversion status. */
    public static String recommendChannel() {
        // Returns "" until the AppsFlyer manager has registered itself.
        return appsflyerManager == null ? "" : appsflyerManager.getConversionStatus();
    }

    public static String simOperator() {
        return Utility.getSimOperator(application);
    }

    public static String imsi() {
        try {
            TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId can throw SecurityException or return null; both cases become "", so
            // this never returns null.
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String feedbackInfo() {
        return MetaData.getAllMetaDataString(application);
    }

    public static HttpClient http() {
        return HttpClient.getInstance();
    }

    public static UsageManager getUsage() {
        return usageManager;
    }

    public static HadesManager hades() {
        return hadesManager;
    }

    public static EzalterManager ezalter() {
        return ezalterManager;
    }

    public static SwitchConfigManager switchConfig() {
        return switchConfigManager;
    }

    public static FPushManager getPushManager() {
        return pushManager;
    }

    public static LamechManager lamech() {
        return lamechManager;
    }

    public static AppTracerManager tracer() {
        return tracer;
    }

    public static PermissionGuideManager permissionGuide() {
        return permissionGuideManager;
    }

    public static GDPRManager gdpr() {
        return gdprManager;
    }

    public static MaterialManager materials() {
        return materialManager;
    }

    public static LuckWindManager luckWind() {
        return luckWindManager;
    }

    public static DmpManager dmp() {
        return dmpManager;
    }

    public static AppsflyerManager appsFlyer() {
        return appsflyerManager;
    }

    public static DeepLinkHandler deepLink() {
        // Returns a new handler each call, but its link list is static, so links registered
        // through one instance are seen by all.
        return new DeepLinkHandler();
    }

    public static UrlHandler getUrlHandler() {
        return UrlHandler.INSTANCE;
    }

    /** Starts the SDK's polling service, which drives the daemon's periodic work. */
    public static void startService(Context context) {
        context.startService(new Intent(context, BBasePollingService.class));
    }

    /** Opens URLs the SDK's pushes and pages hand on. */
    public static final class UrlHandler {
        static final UrlHandler INSTANCE = new UrlHandler();

        /**
         * A null or empty URL does nothing. If no activity can take the URL, the failure is logged
         * and not thrown.
         */
        public void open(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                application.startActivity(intent);
            } catch (Exception e) {
                logError(TAG, "open failed: " + url);
            }
        }

        public void openWebView(String url) {
            // Opens the URL in the SDK's own web view activity, passing it under
            // PresentationClient.EXTRA_URL. It is again launched from the application context with
            // NEW_TASK.
            Intent intent = new Intent(application, PresentationWebViewActivity.class);
            intent.putExtra(PresentationClient.EXTRA_URL, url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }

    public static void logVerbose(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        if (isDebug()) Log.v(tag, String.valueOf(msg));
    }

    public static void logDebug(String msg) {
        logDebug(TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (isDebug()) Log.d(tag, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        logInfo(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (isDebug()) Log.i(tag, String.valueOf(msg));
    }

    public static void logWarn(String msg) {
        // Unlike the other levels, warnings always use the bbase tag.
        if (isDebug()) Log.w(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        logError(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        // Errors are logged whether or not debug mode is on.
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Init and the registrations each function's *Impl makes.
     */
    public static final class Ext {
        private Ext() {
        }

        /** Makes the host application and the server locator known before init, for what the host starts first. */
        public static void attach(Application app) {
            // Sets the application without touching init status, so helpers that need
            // getApplication work before init.
            application = app;
            ServerLocator.setAssist(new ServerLocatorAssist());
        }

        /** Initializes the SDK for the host app with its config; the init-OK callbacks run once a token is held. */
        public static void init(Application app, IBConfig bConfig) {
            // application and config are overwritten on every call. The rest runs only on the
            // first call while status is NONE. A second init with a new config swaps the config
            // but repeats none of the setup.
            application = app;
            if (bConfig != null) {
                config = bConfig;
            }
            if (initStatus != BBaseInitStatus.NONE) {
                return;
            }
            initStatus = BBaseInitStatus.INITIALIZING;
            // Creates the preferences singleton with the application before anything below reads
            // settings.
            SharePreUtils.getInstance(app);
            // If this throws, status stays INITIALIZING, so later init calls return early without
            // retrying.
            accountConfig = AccountConfig.load(app);
            ServerLocator.setAssist(new ServerLocatorAssist());
            CrashCollector.install();
            // Each install or register call sets its manager field through an Ext setter, and the
            // next line dereferences it. Swapping any such pair would hit a null field.
            UsageManagerImpl.install();
            usageManager.initialize();
            AppTracerImpl.init();
            tracer.attach(app);
            GDPRManagerImpl.register();
            gdprManager.initPrivacyPolicy();
            HadesManagerImpl.registerInstance();
            hadesManager.init();
            MaterialManagerImpl.register();
            GlobalManagerImpl.register();
            LuckWindManagerImpl.register();
            luckWindManager.setMediationProvider();
            DmpManagerImpl.register();
            RateMangerImpl.install();
            PermissionGuideManagerImpl.register();
            AppLinkManagerImpl.ensureInstance();
            appLinkManager.fetchDeferredAppLink();
            InstallReferrer.fetchInstallReferrer();
            AppsflyerManagerImpl.ensureInstance();
            appsflyerManager.startTracking();
            FPushManagerImpl.register();
            // These three functions are optional per the account config's init section. When a
            // function is off, its field stays null and its accessor returns null.
            if (accountConfig.getInit().isEzalter()) {
                EzalterManagerImpl.register();
                ezalterManager.init();
            }
            if (accountConfig.getInit().isSwitches()) {
                SwitchConfigManagerImpl.init();
                switchConfigManager.start();
            }
            if (accountConfig.getInit().isLamech()) {
                LamechManagerImpl.install();
                lamechManager.init();
            }
            // Init is complete only when TokenProvider signals a valid token; until then, added
            // callbacks wait in initCallbacks.
            TokenProvider.addTokenCallback(Ext::onTokenValid);
        }

        private static void onTokenValid() {
            // Status is set before the loop, so a callback added during the loop sees COMPLETE and
            // runs at once instead of being queued.
            initStatus = BBaseInitStatus.COMPLETE;
            for (OnBBaseInitOKCallBack callBack : initCallbacks) {
                // Removing each entry before calling it means a later token signal never runs the
                // same callback twice.
                initCallbacks.remove(callBack);
                callBack.onInitOK();
            }
        }

        /** Runs the callback once init completes; at once if it already has. */
        public static void addInitOKCallBack(OnBBaseInitOKCallBack callBack) {
            // Null callbacks are ignored rather than stored.
            if (callBack == null) {
                return;
            }
            if (initStatus == BBaseInitStatus.COMPLETE) {
                callBack.onInitOK();
            } else {
                initCallbacks.add(callBack);
            }
        }

        public static void setDebugMode(boolean debug) {
            debugMode = debug;
        }

        public static void setUsageManager(UsageManager manager) {
            usageManager = manager;
        }

        public static void registerHadesManager(HadesManager manager) {
            hadesManager = manager;
        }

        public static void setEzalterManager(EzalterManager manager) {
            ezalterManager = manager;
        }

        public static void setSwitchConfigManager(SwitchConfigManager manager) {
            switchConfigManager = manager;
        }

        public static void setPushManager(FPushManager manager) {
            pushManager = manager;
        }

        public static void setLamechManager(LamechManager manager) {
            lamechManager = manager;
        }

        public static void setTracer(AppTracerManager manager) {
            tracer = manager;
        }

        public static void setPermissionGuideManager(PermissionGuideManager manager) {
            permissionGuideManager = manager;
        }

        public static void setGDPRManager(GDPRManager manager) {
            gdprManager = manager;
        }

        public static void setMaterialManager(MaterialManager manager) {
            materialManager = manager;
        }

        public static void setGlobalManager(GlobalManager manager) {
            globalManager = manager;
        }

        public static void setLuckWindManager(LuckWindManager manager) {
            luckWindManager = manager;
        }

        public static void setDmpManager(DmpManager manager) {
            dmpManager = manager;
        }

        public static void setAppsflyerManager(AppsflyerManager manager) {
            appsflyerManager = manager;
        }

        public static void setAppLinkManager(AppLinkManager manager) {
            appLinkManager = manager;
        }

        public static void setRateManager(RateManger manager) {
            rateManager = manager;
        }
    }
}
