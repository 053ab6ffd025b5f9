/*
 * Loads an AppLovin interstitial for popup placements on a background HandlerThread and wraps the
 * ad in an AppLovinPopupMaterial. The thread is created on the first request and held in a static
 * field, so later loads reuse its looper. Each request runs on that thread: it mutes the SDK,
 * syncs consent, and then asks the ad service for the next ad in the placement's zone. The outcome
 * goes to onLoadSucceed or onLoadFailed.
 */
package com.eldedor.android.mediation.impl.c;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.eldedor.android.mediation.api.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.PopupMaterialLoaderType;

public class AppLovinPopupLoad extends LoadImpl {
    private static HandlerThread loaderThread = null;

    public AppLovinPopupLoad(int adSourcePositionid, String placementId) {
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
    public void requestMediation(final Context activity, final int count) {
        // Loading runs on a dedicated background thread shared by all popup loads
        if (loaderThread == null) {
            // The thread is named after the loader type's name and is not quit anywhere in this
            // class, so it stays alive after the first load.
            loaderThread = new HandlerThread(getLoaderType().getName());
            loaderThread.start();
        }
        // A new Handler is made per request, but every handler posts to the same looper, so queued
        // requests run one after another.
        final Handler handler = new Handler(loaderThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The SDK settings and consent are applied on the loader thread, just before each
                // request.
                AppLovinSdk.getInstance(activity).getSettings().setMuted(true);
                AppLovinPrivacySync.syncPersonalizedAds();
                AppLovinSdk.getInstance(activity).getAdService().loadNextAdForZoneId(mPlacement, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        // Only the AppLovinAd is kept here; the dialog that displays it is built
                        // at show time.
                        AppLovinPopupMaterial material = new AppLovinPopupMaterial(appLovinAd);
                        onLoadSucceed(material);
                    }
                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        onLoadFailed(errorCode);
                    }
                });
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
        return PopupMaterialLoaderType.applovin;
    }
}
