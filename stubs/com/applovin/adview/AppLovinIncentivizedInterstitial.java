/* Stand-in for the AppLovin SDK (served only in an incompatible 11.x form; an ad service): see AppLovinSdk. */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

/**
 * A rewarded placeholder: preloading fills it; showing opens the placeholder dialog and, when it
 * closes, reports the reward as verified (with no reward details).
 */
public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd loaded) {
                ad = loaded;
                listener.adReceived(loaded);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        ad = null;
        // The playback listener is never called here, whereas AppLovin reports video start and end
        // to it; the reward is reported on every close, before adHidden, whether or not a video
        // ran.
        AppLovinInterstitialAdDialog dialog = new AppLovinInterstitialAdDialog(context);
        dialog.setAdClickListener(clickListener);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd displayed) {
                if (displayListener != null) {
                    displayListener.adDisplayed(displayed);
                }
            }

            @Override
            public void adHidden(AppLovinAd hidden) {
                if (rewardListener != null) {
                    rewardListener.userRewardVerified(hidden, new HashMap<String, String>());
                }
                if (displayListener != null) {
                    displayListener.adHidden(hidden);
                }
            }
        });
        dialog.showAndRender(shown);
    }
}
