/*
 * Loads an AppLovin rewarded interstitial for the mediation layer and reports the result through
 * the LoadImpl callbacks. requestMediation mutes the SDK, brings the personalized-ads consent in
 * line, and then preloads the interstitial for the placement. On success, the preloaded object is
 * wrapped in an AppLovinIncentiveMaterial that shows it later. Timeouts are not supported, so a
 * load ends only through an SDK callback.
 */
package com.eldedor.android.mediation.impl.c;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.eldedor.android.mediation.api.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IncentiveMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;

public class AppLovinIncentiveLoad extends LoadImpl {
    public AppLovinIncentiveLoad(int adSourcePositionid, String placementId) {
        super(adSourcePositionid, placementId);
    }
    @Override
    public void onTimeOut() {

    }

    @Override
    public boolean supportTimeOut() {
        return false;
    }

    @Override
    public void requestMediation(Context activity, final int count) {
        final AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        sdk.getSettings().setMuted(true);
        AppLovinPrivacySync.syncPersonalizedAds();
        final AppLovinIncentivizedInterstitial interstitial = AppLovinIncentivizedInterstitial.create(this.mPlacement, sdk);
        interstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // The material wraps the interstitial object rather than the received AppLovinAd,
                // because showing is done through the interstitial.
                AppLovinIncentiveMaterial material = new AppLovinIncentiveMaterial(interstitial);
                AppLovinIncentiveLoad.this.onLoadSucceed(material);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // The SDK's numeric error code is passed on unchanged.
                AppLovinIncentiveLoad.this.onLoadFailed(errorCode);
            }
        });
    }

    @Override
    public long getMaxTimeOutTime() {
        return 0;
    }

    @Override
    public int getSSPId() {
        return 20;
    }

    @Override
    public IMaterialLoaderType getLoaderType() {
        return IncentiveMaterialLoaderType.applovin;
    }
}
