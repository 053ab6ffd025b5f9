package com.daltedex.business.func.gdpr;

import com.android.utils.hades.sdk.Hades;
import com.daltedex.business.bbase;
import com.daltedex.tark.privacy.IPrivacyPolicyAssist;
import com.daltedex.tark.privacy.IRegionURL;

import java.util.Map;

/**
 * Bridges the privacy helper's callbacks to Hades, the bbase config and bbase usage recording.
 */
class PrivacyPolicyAssistImpl implements IPrivacyPolicyAssist {
    @Override
    public void allowPersonalizedMaterial(boolean enabled) {
        // The enabled flag is forwarded to Hades unchanged.
        Hades.c(enabled);
    }

    @Override
    public void allowPersonalizedUsage(boolean enabled) {
        bbase.config().allowPersonalizedUsageCollect(enabled);
    }

    /**
     * Events in this category/action form are deliberately ignored; only the type/path forms are
     * recorded.
     */
    @Override
    public void recordEvent(String category, String Action) {
        // do nothing
    }

    @Override
    public void recordUsage(String type, String path, String value) {
        bbase.usage().record(type, path, value);
    }

    @Override
    public void recordUsage(String type, String path, Map<String, Object> values) {
        bbase.usage().record(type, path, values);
    }

    @Override
    public String getFeedbackEmail() {
        return bbase.config().getFeedBackEmailAddress();
    }

    /**
     * Supplies the region-dependent URLs taken from config.
     */
    @Override
    public IRegionURL getPrivacyPolicyURL() {
        return bbase.config().getPrivacyPolicyURL();
    }

    @Override
    public IRegionURL getUserAgreementURL() {
        return bbase.config().getUserAgreementURL();
    }

    @Override
    public String getAppName() {
        return bbase.config().getAppName();
    }
}
