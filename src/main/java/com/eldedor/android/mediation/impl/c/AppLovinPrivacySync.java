/*
 * Brings AppLovin's stored user-consent flag in line with the mediation's personalized-material
 * setting, and reports each change. A setting of 0 withdraws consent and 1 grants it, each only
 * when the stored flag differs. Any other value, or a flag that already matches, changes and
 * reports nothing.
 */
package com.eldedor.android.mediation.impl.c;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.eldedor.android.mediation.impl.AdPrivacyReporter;
import com.eldedor.android.mediation.impl.MediationInitializer;
import com.eldedor.android.mediation.impl.Platform;

public class AppLovinPrivacySync {
    public static void syncPersonalizedAds(){
        if(MediationInitializer.sMediation.allowPersonalizedMaterial() == 0 && AppLovinPrivacySettings.hasUserConsent(MediationInitializer.hostContext)) {
            AppLovinPrivacySettings.setHasUserConsent(false, MediationInitializer.hostContext);
            AdPrivacyReporter.report(Platform.applovin, false);
        }else if(MediationInitializer.sMediation.allowPersonalizedMaterial() == 1 && !AppLovinPrivacySettings.hasUserConsent(MediationInitializer.hostContext)) {
            AppLovinPrivacySettings.setHasUserConsent(true, MediationInitializer.hostContext);
            AdPrivacyReporter.report(Platform.applovin, true);
        }
    }
}
