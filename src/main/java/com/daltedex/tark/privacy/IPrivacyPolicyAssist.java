/*
 * PrivacyPolicyHelper forwards the personalization choices and map-valued usage here, and reads
 * the app name and both links; it picks each link's regional variant itself.
 */
package com.daltedex.tark.privacy;

import java.util.Map;

/**
 * What the host supplies to the privacy policy: where the user's choices go, usage recording and
 * the links shown in the dialog.
 */
public interface IPrivacyPolicyAssist {
    void allowPersonalizedMaterial(boolean enabled);

    void allowPersonalizedUsage(boolean enabled);

    void recordEvent(String category, String action);

    void recordUsage(String type, String path, String value);

    void recordUsage(String type, String path, Map<String, Object> values);

    String getFeedbackEmail();

    IRegionURL getPrivacyPolicyURL();

    IRegionURL getUserAgreementURL();

    String getAppName();
}
