/*
 * Loads Facebook Audience Network native ads and turns them into FacebookEmbeddedMaterial objects
 * for embedded placements. requestMediation picks a strategy from the requested count and stores
 * it so that a timeout can cancel it. Both strategies finish through notifyReady, which calls
 * deliverResult, or through notifyError. The load supports a ten-second timeout. convertAd gives
 * each loaded ad a new listener that forwards clicks and impressions to its material.
 */
package com.eldedor.android.mediation.impl.d;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.eldedor.android.mediation.api.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.EmbeddedMaterialLoaderType;
import com.eldedor.android.mediation.impl.LoadImpl;

import java.util.ArrayList;

import daltedex.eldedor.android.mediation.impl.EncodedStrings;

public class FacebookEmbeddedLoad extends LoadImpl {
    /**
     * 10 * 1000 milliseconds is the ten-second limit returned by getMaxTimeOutTime.
     */
    private final static long timeoutMillis = 10 * 1000;

    /**
     * Replaced on every request, so a timeout cancels only the most recent load.
     */
    private LoadStrategy strategy;

    public FacebookEmbeddedLoad(int adSourcePositionid, String placementId) {
        super(adSourcePositionid, placementId);
    }

    @Override
    public boolean supportTimeOut() {
        return true;
    }

    @Override
    public void requestMediation(Context activity, final int count) {
        // For example, a count of 3 uses the ads manager to request up to three ads, while a count
        // of 1 or 0 uses a single NativeAd.
        if (count > 1) {
            strategy = new AdsManagerStrategy();
        } else {
            strategy = new SingleAdStrategy();
        }
        strategy.startLoading(activity, count);
    }

    @Override
    public void onTimeOut() {
        // Relies on requestMediation having set strategy before the timeout fires.
        strategy.cancelLoading();
    }

    /**
     * Returns null for a missing or not-loaded ad; the manager path skips such ads.
     */
    private FacebookEmbeddedMaterial convertAd(NativeAd ad) {
        if (ad == null || !ad.isAdLoaded()) {
            return null;
        }
        final FacebookEmbeddedMaterial material = new FacebookEmbeddedMaterial(ad);
        // This listener replaces the load-time one. From here on, error and load callbacks are
        // ignored, and only clicks and impressions reach the material.
        ad.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
            }
            @Override
            public void onAdClicked(Ad ad) {
                material.onClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                material.onSSPShown();
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        return material;
    }

    @Override
    public void startCTAActivity(Context context, Intent intent) {
        // Only intents aimed at the Audience Network activity get the new-task and multiple-task
        // flags before the shared launch path. Every other intent passes through unchanged.
        if (intent.getComponent() != null && intent.getComponent().getClassName().equals(AudienceNetworkActivity.class.getName())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        super.startCTAActivity(context, intent);
    }

    @Override
    public long getMaxTimeOutTime() {
        return timeoutMillis;
    }

    @Override
    public int getSSPId() {
        return 2;
    }

    @Override
    public IMaterialLoaderType getLoaderType() {
        return EmbeddedMaterialLoaderType.facebook;
    }

    /**
     * Shared shape of both loading paths: startLoading sends the request, the SDK listener calls
     * notifyReady or notifyError, and cancelLoading detaches a timed-out request.
     */
    private abstract class LoadStrategy {
        abstract void startLoading(Context activity, int count);

        abstract void deliverResult();

        abstract void cancelLoading();

        void notifyReady() {
            deliverResult();
        }

        void notifyError(AdError adError) {
            // A null error still fails the load, with an empty message.
            if (adError != null) {
                onLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
            } else {
                onLoadFailed("");
            }
        }
    }

    private class SingleAdStrategy extends LoadStrategy {
        private NativeAd nativeAd;

        @Override
        void startLoading(Context activity, int count) {
            // The ad is kept in a field so that deliverResult and cancelLoading can reach it.
            nativeAd = new NativeAd(activity, mPlacement);
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    notifyError(adError);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    notifyReady();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onMediaDownloaded(Ad ad) {

                }
            });

            try {
                nativeAd.loadAd();
            } catch (Exception e) {
                // An exception thrown synchronously by loadAd fails the load with a message made
                // of the exception's simple class name, a space, and its message.
                onLoadFailed(e.getClass().getSimpleName() + " " + e.getMessage());
            }
        }

        @Override
        void deliverResult() {
            if (nativeAd != null) {
                if (nativeAd.isAdLoaded()) {
                    // convertAd re-attaches the listener; the material now owns the ad and
                    // destroys it in its own destroy().
                    onLoadSucceed(convertAd(nativeAd));
                } else {
                    // The loaded callback arrived but the ad does not report loaded, so the load
                    // fails and the ad is released.
                    onLoadFailed(EncodedStrings.decode("NQ4ZDQgAAAAzC0IHAVRoBQgJPQQc"));
                    try {
                        nativeAd.destroy();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                nativeAd = null;
            } else {
                // Reached when nativeAd was cleared, as cancelLoading does on timeout, before the
                // SDK callback arrived.
                onLoadFailed(EncodedStrings.decode("NxQUBUECCEE2BgwOTkEs"));
            }
            nativeAd = null;
        }

        @Override
        void cancelLoading() {
            // The NullPointerException catch keeps a failing destroy from escaping the timeout
            // path; the field is cleared either way.
            if (nativeAd != null) {
                try {
                    nativeAd.destroy();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                nativeAd = null;
            }
        }
    }

    private class AdsManagerStrategy extends LoadStrategy {
        private NativeAdsManager adsManager;

        @Override
        void startLoading(Context activity, int count) {
            // The manager is asked for up to count ads for the placement.
            adsManager = new NativeAdsManager(activity, mPlacement, count);
            adsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    notifyReady();
                }

                @Override
                public void onAdError(AdError adError) {
                    notifyError(adError);
                }
            });
            try {
                adsManager.loadAds();
            } catch (Exception e) {
                onLoadFailed(e.getClass().getSimpleName() + " " + e.getMessage());
            }
        }

        @Override
        void deliverResult() {
            if (adsManager != null) {
                // The loop runs once per unique ad. If nextNativeAd goes past the end, the
                // exception is caught and the loop stops early, keeping whatever was collected.
                int count = adsManager.getUniqueNativeAdCount();
                ArrayList materials = new ArrayList();
                for (int i = 0; i < count; i++) {
                    NativeAd ad;
                    try {
                        ad = adsManager.nextNativeAd();
                    }catch (ArrayIndexOutOfBoundsException e){
                        e.printStackTrace();
                        break;
                    }
                    FacebookEmbeddedMaterial material = convertAd(ad);
                    if (material != null) {
                        materials.add(material);
                    }
                }
                // For example, 3 unique ads of which 2 are loaded succeed as a list of 2. If none
                // are usable, the load fails with the same message as the single-ad path.
                if (!materials.isEmpty()) {
                    FacebookEmbeddedLoad.this.onLoadSucceed(materials);
                } else {
                    FacebookEmbeddedLoad.this.onLoadFailed(EncodedStrings.decode("NQ4ZDQgAAAAzC0IHAVRoBQgJPQQc"));
                }
            } else {
                // Reached if adsManager has already been cleared when results are delivered.
                onLoadFailed(EncodedStrings.decode("HwNYBAAABkc3HUIAHQAmHAsE"));
            }
        }

        @Override
        void cancelLoading() {
            if (adsManager != null) {
                // Clearing the listener first means a late result from the manager no longer
                // reaches notifyReady or notifyError.
                adsManager.setListener(null);
                adsManager = null;
            }
        }
    }
}
