/* Stand-in for the AppLovin SDK (served only in an incompatible 11.x form; an ad service): see AppLovinSdk. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    /** Answers on the main thread with a placeholder ad for the zone. */
    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Every load succeeds here, so failedToReceiveAd is never called; AppLovin's
                // service calls it when no ad is available.
                listener.adReceived(new AppLovinAd(zoneId));
            }
        });
    }
}
