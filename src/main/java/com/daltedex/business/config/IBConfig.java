package com.daltedex.business.config;

import com.android.utils.hades.sdk.IIconAssist;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.tark.privacy.IRegionURL;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Configuration the host app supplies to this library.
 */
public interface IBConfig {
    boolean isVip();

    String getLoginToken();

    boolean isDebugMode();

    /**
     * Public keys accepted as valid; an implementation may return null.
     */
    ArrayList<String> getValidPublicKey();

    String getFeedBackEmailAddress();

    /**
     * Polling hook for the daemon; may be null.
     */
    IBBasePolling getBBasePolling();
    
    boolean enableIconFeature();

    /**
     * Used only when enableIconFeature returns true.
     */
    IIconAssist getIconAssist();

    /**
     *  get app name
     */
    String getAppName();

    /**
     * Agreement and privacy URLs can vary by region.
     */
    IRegionURL getUserAgreementURL();

    IRegionURL getPrivacyPolicyURL();

    /**
     * Allow user to authorize application to use personalized usage data recording
     */
    void allowPersonalizedUsageCollect(boolean allowedUsageCollecting);

    /**
     * the build version date of the integrated application
     */
    String targetAppBuildTime();

    /**
     * use TokenV2 instead of TokenV1
     */
    boolean useTokenV2();

    /**
     * Backup config maps keyed by integer id.
     */
    HashMap<Integer, String> getBackupFunctionConfigs();
    HashMap<Integer, String> getBackupMediationConfigs();
}
