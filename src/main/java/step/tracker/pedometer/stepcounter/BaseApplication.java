/*
 * Sets up the app process. It starts timing the cold launch, and only in the main process, where
 * the process name equals the package name, it runs a fixed chain of SDK and helper setup steps,
 * each timed under TAG, then applies any custom locale to the shared context and registers one
 * global broadcast receiver. It also observes the process lifecycle: ON_STOP saves the current
 * locale, onConfigurationChanged compares it with the new one, and the next ON_START uses that
 * result to relaunch the main screen in the custom locale. Other processes skip all of this and
 * only run the last lines of onCreate.
 */
package step.tracker.pedometer.stepcounter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.res.Configuration;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.PageType;
import com.daltedex.business.func.noah.usage.UsageDataCollector;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;
import com.daltedex.galrerix.sharekits.ShareInitHelper;
import com.daltedex.galrerix.sharekits.ShareInst;
import com.daltedex.privacywrapper.ConfigSettings;
import com.daltedex.privacywrapper.GdprWrapper;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.reward.watchVideo.RewardVideoLoadingObserver;
import com.lannera.operate.core.InAppOperateEngine;
import com.lannera.operate.netperform.OperateComponentHolder;
import com.lannera.tool.netperform.NetPerformTools;
import com.google.firebase.FirebaseApp;

import java.util.Locale;

import step.tracker.pedometer.stepcounter.bbase.BBaseModuleComponent;
import step.tracker.pedometer.stepcounter.bbase.BConfigImpl;
import step.tracker.pedometer.stepcounter.bbase.IBBaseModuleInitialize;
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper;
import step.tracker.pedometer.stepcounter.billingkit.BillingKitToolsHelper;
import step.tracker.pedometer.stepcounter.common.config.StepShareDataCollect;
import step.tracker.pedometer.stepcounter.data.EncourageHelp;
import step.tracker.pedometer.stepcounter.data.bean.LocaleInFo;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.cache.EncourageCache;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.feeds.BiuAdManagerImpl;
import step.tracker.pedometer.stepcounter.feeds.BiuCallbackImpl;
import step.tracker.pedometer.stepcounter.feeds.BiuLoginCallback;
import step.tracker.pedometer.stepcounter.fitnessoperate.impl.InAppOperateNetwork;
import step.tracker.pedometer.stepcounter.fitnessoperate.impl.InAppOperatePlatform;
import step.tracker.pedometer.stepcounter.fitnessoperate.impl.InAppOperateSdk;
import step.tracker.pedometer.stepcounter.fitnessoperate.impl.InAppOperateUsage;
import step.tracker.pedometer.stepcounter.fragment.ExitProgressFragment;
import step.tracker.pedometer.stepcounter.netperform.NetPerformHelper;
import step.tracker.pedometer.stepcounter.referrer.UserRefererHelper;
import step.tracker.pedometer.stepcounter.reform.CustomLocaleHelper;
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportHelper;
import step.tracker.pedometer.stepcounter.reform.dailyreport.view.DailyHomeCardActivity;
import step.tracker.pedometer.stepcounter.reform.dailyreport.view.DailyHomePushCardActivity;
import step.tracker.pedometer.stepcounter.reform.global.GlobalBroadcastReceiver;
import step.tracker.pedometer.stepcounter.reform.main.ads.StepAdsHelper;
import step.tracker.pedometer.stepcounter.removeads.OnlineRemoveAdsHelper;
import step.tracker.pedometer.stepcounter.utils.AdvertiseHelper;
import step.tracker.pedometer.stepcounter.utils.AppUtils;
import step.tracker.pedometer.stepcounter.utils.DeepLinkHelper;
import step.tracker.pedometer.stepcounter.utils.MethodTimeRecordUtils;
import step.tracker.pedometer.stepcounter.utils.RemoteConfigHelper;
import step.tracker.pedometer.stepcounter.utils.STContextWrapper;
import step.tracker.pedometer.stepcounter.utils.SettingUtils;
import step.tracker.pedometer.stepcounter.workout.SMSettings;
import step.tracker.pedometer.stepcounter.workout.cache.SMSpCacheUtil;

public class BaseApplication extends BBaseDaemonApplication implements LifecycleObserver {
    private static final String TAG = "BaseApplication";
    /**
     * Set only in the main process, so it stays null in other processes unless setAppContext is
     * called; updateLanguage may replace it with a locale-wrapped context instead of the
     * Application itself.
     */
    private static Context appContext;

    /**
     * Set by onConfigurationChanged and read, then cleared, by onAppForeground.
     */
    private boolean configChanged = false;
    /**
     * Captured at each ON_STOP and null until the first one, so configuration changes before the
     * app has first gone to the background never set configChanged.
     */
    private Locale lastLocale;

    /**
     * The first ON_START after launch only clears this, because onCreate has already applied the
     * language.
     */
    private boolean firstForeground = true;
    /**
     * Keeps register and unregister from running twice in a row.
     */
    private boolean receiverRegistered = false;
    private GlobalBroadcastReceiver globalReceiver;

    @Override
    public void attachBaseContextByDaemon(Context base) {
        // Started before super so the cold-launch measurement also covers attaching the base
        // context.
        MethodTimeRecordUtils.getInstance().start("COLD_LAUNCH_TIME_STATISTIC", "coldLaunch");
        MethodTimeRecordUtils.getInstance().start(TAG, "attachBaseContextByDaemon");
        super.attachBaseContextByDaemon(base);
        MethodTimeRecordUtils.getInstance().end(TAG, "attachBaseContextByDaemon");
    }

    @Override
    public void onCreate() {
        MethodTimeRecordUtils.getInstance().start(TAG, "onCreate");
        // Nested inside the outer onCreate timer, so the time spent in super can be read apart
        // from the rest.
        MethodTimeRecordUtils.getInstance().start(TAG, "superCreate");
        super.onCreate();
        MethodTimeRecordUtils.getInstance().end(TAG, "superCreate");
        // A null name from the lookup counts as a non-main process, so all the setup below is
        // skipped.
        String processName = Utils.getProcessName(this, android.os.Process.myPid());
        if (processName != null && processName.equals(getPackageName())) {
            // Set early so later setup steps can read getAppContext; updateLanguage further down
            // may overwrite it.
            appContext = this;

            // Recorded before updateLanguage below applies any custom locale.
            SettingUtils.saveSystemLanguage(this);
            SettingUtils.saveSystemRegion(this);
            ARouterUtil.initRouter(this);
            GdprWrapper.Companion.getInstance(this).init(new ConfigSettings.Builder()
                    .setDebugModeEnabled(false)
                    .build());

            // From here on, ON_START and ON_STOP reach onAppForeground and onAppBackground through
            // the lifecycle adapter.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

            MethodTimeRecordUtils.getInstance().start(TAG,"initBBase");
            initBBase();
            MethodTimeRecordUtils.getInstance().end(TAG,"initBBase");
            MethodTimeRecordUtils.getInstance().start(TAG,"initDR");
            MethodTimeRecordUtils.getInstance().end(TAG,"initDR");
            MethodTimeRecordUtils.getInstance().start(TAG,"initBillingKit");
            initBillingKit();
            MethodTimeRecordUtils.getInstance().end(TAG,"initBillingKit");
            MethodTimeRecordUtils.getInstance().start(TAG,"SMSpCacheUtil");
            SMSpCacheUtil.getInstance().init(this);
            MethodTimeRecordUtils.getInstance().end(TAG,"SMSpCacheUtil");
            MethodTimeRecordUtils.getInstance().start(TAG,"initAppInMainProcess");
            // Installs the network interceptors before the step service and the rest of
            // initAppInMainProcess start.
            initAppInMainProcess();
            MethodTimeRecordUtils.getInstance().end(TAG,"initAppInMainProcess");
            MethodTimeRecordUtils.getInstance().start(TAG,"updateLanguage");
            // false means only the context is wrapped and no activity is restarted.
            updateLanguage(false);
            MethodTimeRecordUtils.getInstance().end(TAG,"updateLanguage");
            MethodTimeRecordUtils.getInstance().start(TAG,"recordInstallAppTime");
            AppUtils.recordInstallTimeIfAbsent();
            MethodTimeRecordUtils.getInstance().end(TAG,"recordInstallAppTime");
            MethodTimeRecordUtils.getInstance().start(TAG,"registerLinkData");
            DeepLinkHelper.Companion.registerDeepLinks();
            MethodTimeRecordUtils.getInstance().end(TAG,"registerLinkData");
            MethodTimeRecordUtils.getInstance().start(TAG,"initBiu");
            initBiu();
            MethodTimeRecordUtils.getInstance().end(TAG,"initBiu");
            MethodTimeRecordUtils.getInstance().start(TAG,"queryRemoveAdsStatus");
            OnlineRemoveAdsHelper.Companion.queryRemoveAdsStatus();
            MethodTimeRecordUtils.getInstance().end(TAG,"queryRemoveAdsStatus");
            SMSettings.getInstance().init(this);
            initInAppOperate();
            // Runs on its own thread, so onCreate does not wait for the user data sync.
            startUserSync();
            // Remote Config needs the default FirebaseApp, so initializeApp must come before
            // fetchRemoteConfig.
            FirebaseApp.initializeApp(this);
            RemoteConfigHelper.INSTANCE.fetchRemoteConfig();
            registerBroadcastReceiver();
        }

        // Outside the process check, so this runs in every process.
        LogoutHelper.logout();
        MethodTimeRecordUtils.getInstance().end(TAG, "onCreate");
        // Comes after the onCreate timer ends, so it is not measured; it writes false on every
        // launch in every process.
        STSettings.getInstance().saveBoolean("notifications_weekly_report", false);
    }

    /**
     * Each call to createPerformanceInterceptor gives a separate interceptor, one for
     * NetworkComponent and one for OperateComponentHolder.
     */
    private void initNetPerform() {
        NetPerformTools.setDebug(false);
        NetworkComponent.setInterceptor(NetPerformHelper.createPerformanceInterceptor(this));
        OperateComponentHolder.setInterceptor(NetPerformHelper.createPerformanceInterceptor(this));
    }

    /**
     * The ad manager is handed in before init, and the observers and callbacks are attached after
     * it.
     */
    private void initBiu() {
        BiuSdk.setAdManager(new BiuAdManagerImpl());
        BiuSdk.init(this, new BiuCallbackImpl());
        BiuSdk.addVideoLoadingObserver(new RewardVideoLoadingObserver());
        BiuSdk.setLoginCallback(BiuLoginCallback.INSTANCE);
        // The reward callback passes a Context that navigateToFeeds ignores; it always opens the
        // task center with "feeds".
        BiuSdk.setRewardCallback(BaseApplication::navigateToFeeds);
    }

    private static void navigateToFeeds(Context context) {
        STNavigator.startTaskCenter("feeds");
    }

    /**
     * setUp gets the application before the billing instance is obtained, so obtainInstance runs
     * after the context is in place.
     */
    public void initBillingKit() {
        //設置上下文
        new BillingKitToolsHelper().setUp(this);
        BillingKitHelper.Companion.obtainInstance();
    }

    /**
     * 初始化BBASE
     */
    public void initBBase() {
        bbase.Ext.init(this, new BConfigImpl());
        UsageDataCollector.setAppsFlyerRecordEnabled(false);
        // Registered after init; the success branch runs once bbase reports it is ready, and a
        // failure is ignored.
        bbase.Ext.addInitOKCallBack(new bbase.OnBBaseInitOKCallBack() {
            @Override
            public void onInitOK() {
                // The flag defaults to false when it is absent, so binding is tried on every init
                // until has_bind_phone is stored as true.
                if(!EncourageCache.getInstance().getBoolean("has_bind_phone", false)){
                    EncourageHelp.getInstance().bindInviterIfNeeded();
                }
                // Stores the current VERSION_CODE, for example 129, whenever isFirstActiveVersion
                // returns false.
                if(!AppUtils.isFirstActiveVersion()){
                    AppUtils.setLastActiveVersionCode(BuildConfig.VERSION_CODE);
                }
            }

            @Override
            public void onInitFailed() {
            }
        });
        // The icon is set before the push manager is started.
        bbase.getPushManager().setNotificationIcon(R.drawable.noti_small_icon);
        bbase.getPushManager().start();
        // When the exit material is closed, the cached views of ExitProgressFragment are dropped.
        com.daltedex.business.bbase.materials().getExitMaterial().setCloseListener(() -> {
            ExitProgressFragment.Companion.clearViewCache();
        });
        // Both daily card activities are keyed by their simple class name and tagged
        // PageType.others.
        com.daltedex.business.bbase.tracer().putPageType(DailyHomePushCardActivity.class.getSimpleName(), PageType.others);
        com.daltedex.business.bbase.tracer().putPageType(DailyHomeCardActivity.class.getSimpleName(), PageType.others);

        UserRefererHelper.register();
    }


    private void initAppInMainProcess() {
        initNetPerform();
        STNavigator.startStepService(this);
        initShareSdk();

        // The return value is discarded; the call is made only for what getInstance does on first
        // use.
        DbHelper.getInstance();

        BBaseModuleComponent.initialize(new IBBaseModuleInitialize() {
            @Override
            public boolean isMaterialOpen() {
                // Asked again on every call, so the answer follows the current result of
                // shouldShowAds and is not fixed at startup.
                return AdvertiseHelper.Companion.shouldShowAds();
            }
        });
    }

    private void initShareSdk() {
        ShareInitHelper.getInstance().initFacebook(this);
        ShareInitHelper.getInstance().initTwitter(this);
        ShareInst.getInstance().setCollector(new StepShareDataCollect());
    }

    private void initInAppOperate() {
        // All four parts are set on the engine before init is called.
        InAppOperateEngine.getInstance()
                .setSdk(new InAppOperateSdk())
                .setNetwork(new InAppOperateNetwork())
                .setPlatform(new InAppOperatePlatform())
                .setUsage(new InAppOperateUsage())
                .init();
    }

    private void startUserSync(){
        // A new plain thread each call, running syncUserData once and then ending.
        new Thread(BaseApplication::syncUserData).start();
    }

    /**
     * Does nothing unless SMSettings is enabled. A logged-in user with a non-null auth token has
     * the id and token pushed into bbase, followed by a push refresh. A stored
     * has_show_today_report flag is then turned into a daily report show time of now and removed,
     * so this happens only once.
     */
    private static void syncUserData(){
        if (SMSettings.getInstance().isEnabled()) {
            if (STLoginManager.getInstance().isLoggedIn()) {
                LoginUserInfo loginUser = STLoginManager.getInstance().getLoginUser();
                if (loginUser != null && loginUser.getAuthToken() != null) {
                    // The numeric user id is passed as a string, so an id of 42 becomes "42".
                    bbase.lamech().setUserId(String.valueOf(loginUser.getUserId()));
                    bbase.setAuthToken(loginUser.getAuthToken());
                    bbase.getPushManager().refresh();
                }
            }
            if (SharePreUtils.getInstance().getBoolean("has_show_today_report", false)) {
                SharePreUtils.getInstance().remove("has_show_today_report");
                DailyReportHelper.setDailyReportShowTime(System.currentTimeMillis());
            }
        }
    }

    /**
     * May be null outside the main process, and may be a locale-wrapped context rather than the
     * Application.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    @Override
    public String getProcessSuffix() {
        return "step.tracker.pedometer.stepcounter";
    }

    /**
     * A null or empty custom locale resets appContext to the Application. Otherwise a language
     * "fr" and country "CA" build new Locale("fr", "CA"). With restart true, that locale is set on
     * the app and the main screen is started on a cleared task, and appContext is left unchanged.
     * With restart false, appContext becomes the Application wrapped with that locale.
     */
    private void updateLanguage(boolean restart){
        LocaleInFo localeInFo = CustomLocaleHelper.INSTANCE.getLocale();
        if (localeInFo != null && !localeInFo.isEmpty()){
            if (restart) {
                SettingUtils.setAppLocale(this, new Locale(localeInFo.getLanguage(), localeInFo.getCountry()));
                STNavigator.startMainClearTask(this);
            } else {
                appContext = STContextWrapper.wrap(this, new Locale(localeInFo.getLanguage(), localeInFo.getCountry()));
            }
        }else {
            appContext = this;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale newLocale = SettingUtils.getLocaleFromConfiguration(newConfig);
        // Example: saved as en_US on ON_STOP, then the system switches to de_DE, so the flag
        // becomes true. Any later change whose locale matches lastLocale resets it to false.
        if (lastLocale != null && !lastLocale.equals(newLocale)){
            configChanged = true;
        }else {
            configChanged = false;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so this cleanup runs only where
        // the platform does call it.
        BiuSdk.deinit();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        unregisterBroadcastReceiver();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        bbase.logDebug("onAppForeground");
        SMSettings.getInstance().setAppForeground(true);
        // Only returns after the first one reach the fallback preload and the locale check.
        if (!firstForeground) {
            StepAdsHelper.Companion.preloadFallback();
            if (configChanged){
                // The flag is cleared even when updateLanguage finds no custom locale and restarts
                // nothing.
                updateLanguage(true);
                configChanged = false;
            }
        } else {
            firstForeground = false;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        bbase.logDebug("onAppBackground");
        SMSettings.getInstance().setAppForeground(false);
        // This becomes the baseline that onConfigurationChanged compares against while the app is
        // in the background.
        lastLocale = SettingUtils.getConfigLocale(this);
    }

    private void registerBroadcastReceiver(){
        if (receiverRegistered)
            return;
        receiverRegistered = true;
        // The receiver is created lazily and reused until unregisterBroadcastReceiver drops it.
        if (globalReceiver == null)
            globalReceiver = new GlobalBroadcastReceiver();
        registerReceiver(globalReceiver, GlobalBroadcastReceiver.createIntentFilter());
    }

    private void unregisterBroadcastReceiver(){
        if (!receiverRegistered)
            return;
        receiverRegistered = false;
        if (globalReceiver != null){
            unregisterReceiver(globalReceiver);
            // Dropped so that the next registration creates a fresh receiver.
            globalReceiver = null;
        }
    }
}
