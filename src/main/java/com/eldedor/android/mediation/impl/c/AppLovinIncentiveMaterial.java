/*
 * Shows a preloaded AppLovin rewarded interstitial and turns the SDK's reward, display and click
 * callbacks into IncentiveMaterialImpl events. show() goes ahead only when the ad reports that it
 * is ready. A verified reward becomes onRewarded, and the hide that follows becomes onClose. A
 * rejected reward and a declined view both end as onDismiss. Over-quota and validation-failure
 * callbacks produce no event.
 */
package com.eldedor.android.mediation.impl.c;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.eldedor.android.mediation.impl.IncentiveMaterialImpl;

import java.util.Map;

import daltedex.eldedor.android.mediation.impl.EncodedStrings;

public class AppLovinIncentiveMaterial extends IncentiveMaterialImpl {
    private AppLovinIncentivizedInterstitial incentivizedAd;

    @Override
    public int getMaterialType() {
        return 29;
    }

    AppLovinIncentiveMaterial(AppLovinIncentivizedInterstitial incentivizedAd) {
        this.incentivizedAd = incentivizedAd;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean show(Context activity) {
        // When the ad is not ready, the method returns false and attaches no listeners, so the
        // caller knows nothing was displayed.
        if (incentivizedAd.isAdReadyToDisplay()) {
            // The application context is passed instead of the given context. The null fills the
            // listener slot between the reward listener and the display listener.
            incentivizedAd.show(activity.getApplicationContext(), new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                    // The amount arrives as a string in the response map. "5" gives 5.0f, while a
                    // missing, empty or non-numeric value such as "five" leaves the amount at 0.
                    String amountStr = (String) map.get(EncodedStrings.decode("OAwXHA8a"));
                    float amount = 0;
                    if (!TextUtils.isEmpty(amountStr)) {
                        try {
                            amount = Float.parseFloat(amountStr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    // The name is forwarded as read, which can be null if the map lacks that key.
                    String name = (String) map.get(EncodedStrings.decode("OhQKGwQABFk="));
                    AppLovinIncentiveMaterial.this.onRewarded(amount, name);
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map map) {

                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                    // A rejected reward is reported the same way as the user declining to watch.
                    AppLovinIncentiveMaterial.this.onDismiss();
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                    AppLovinIncentiveMaterial.this.onDismiss();
                }
            }, null, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    AppLovinIncentiveMaterial.this.onSSPShown();
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    AppLovinIncentiveMaterial.this.onClose();
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    AppLovinIncentiveMaterial.this.onClick();
                }
            });
            return true;
        }
        return false;
    }
}
