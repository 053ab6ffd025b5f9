package com.daltedex.business.func.appsflyer;

/**
 * Facade over AppsflyerDataCollect, registered via AppsflyerManagerImpl.ensureInstance.
 */
public interface AppsflyerManager {
    void startTracking();
    void trackAppOpen();
    void recordLoyalUser();
    void recordLoyalUserReal();
    void recordLoyalUserReal5To30();

    String getConversionStatus();
    void setConversionStatus(String status);

    void onStart();
    void onStop();


    /** The link of the last app-open attribution, if any. */
    String getAfUrl();

    void setAfUrl(String url);
}
