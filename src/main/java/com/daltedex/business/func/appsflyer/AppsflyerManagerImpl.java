/*
 * Holds AppsFlyer state for the app and forwards tracking and loyal-user calls to
 * AppsflyerDataCollect's static methods. The single instance is made lazily under lock and
 * registered with bbase.Ext; the conversion status and initialized flag are static, so they are
 * shared by the whole process.
 */
package com.daltedex.business.func.appsflyer;

import com.daltedex.business.bbase;

public final class AppsflyerManagerImpl implements AppsflyerManager {
    private static volatile AppsflyerManagerImpl instance;
    /**
     * Guards startTracking so AppsflyerDataCollect.init runs once per process; it is reset only
     * when the instance is first created.
     */
    private static boolean initialized;
    /**
     * Reported as "none" until a caller stores a status.
     */
    private static String conversionStatus = "none";

    private static final Object lock = new Object();
    private String afUrl;

    private AppsflyerManagerImpl() {
    }

    public static void ensureInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppsflyerManagerImpl();
                    initialized = false;
                }
            }
        }
        bbase.Ext.setAppsflyerManager(instance);
    }

    @Override
    public String getConversionStatus() {
        return conversionStatus;
    }

    @Override
    public void setConversionStatus(String status) {
        conversionStatus = status;
    }

    @Override
    public void startTracking() {
        if(initialized) {
            return;
        }

        // The flag is set before init runs, so if init throws, later calls do not retry it.
        initialized = true;

        AppsflyerDataCollect.init();
    }

    @Override
    public void trackAppOpen() {
        AppsflyerDataCollect.trackAppOpen();
    }

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void recordLoyalUser() {
        AppsflyerDataCollect.recordLoyalUser();
    }

    @Override
    public void recordLoyalUserReal() {
        AppsflyerDataCollect.recordLoyalUserReal();
    }

    @Override
    public void recordLoyalUserReal5To30() {
        AppsflyerDataCollect.recordLoyalUserReal5To30();
    }

    @Override
    public String getAfUrl() {
        return afUrl;
    }

    @Override
    public void setAfUrl(String url) {
        afUrl = url;
    }
}
