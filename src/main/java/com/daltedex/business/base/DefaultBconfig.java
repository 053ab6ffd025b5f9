package com.daltedex.business.base;

import com.android.utils.hades.sdk.IIconAssist;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.tark.privacy.IRegionURL;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Configuration that turns every feature off and returns null or empty values.
 */
public class DefaultBconfig implements IBConfig {

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public String getLoginToken() {
        // Null means no login token is provided.
        return null;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    /**
     * Null rather than an empty list, so callers must handle null.
     */
    @Override
    public ArrayList<String> getValidPublicKey()
    {
        return null;
    }

    @Override
    public String getFeedBackEmailAddress()
    {
        return null;
    }

    @Override
    public IBBasePolling getBBasePolling()
    {
        return null;
    }

    @Override
    public boolean enableIconFeature() {
        return false;
    }

    @Override
    public IIconAssist getIconAssist() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public IRegionURL getUserAgreementURL() {
        return null;
    }

    @Override
    public IRegionURL getPrivacyPolicyURL() {
        return null;
    }

    /**
     * The consent choice is ignored here.
     */
    @Override
    public void allowPersonalizedUsageCollect(boolean allowed) {

    }

    @Override
    public String targetAppBuildTime() {
        // Empty string, not null, unlike the other string getters.
        return "";
    }

    @Override
    public boolean useTokenV2() {
        return false;
    }

    /**
     * Both backup config maps are null, meaning no backups are provided.
     */
    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        return null;
    }

    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        return null;
    }
}
