/* Stand-in for the AppLovin SDK (served only in an incompatible 11.x form; an ad service): see AppLovinSdk. */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    /**
     * The sdk argument is ignored here, while AppLovin's create uses that SDK instance.
     */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog(context);
    }
}
