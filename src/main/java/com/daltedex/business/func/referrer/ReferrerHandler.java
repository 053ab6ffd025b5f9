/*
 * Keeps the latest referrer string in static state and uploads it to the server once a token is
 * available. setReferrer stores a non-empty value, records it as a usage event and registers
 * tokenListener with the Activator. If TokenProvider already reports activation, it unregisters
 * the listener and uploads at once; otherwise the listener triggers the upload when a token
 * arrives. A response of any code is recorded as a local-time event, and failures are ignored.
 */
package com.daltedex.business.func.referrer;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.net.okhttp.HttpClientCallback;
import com.daltedex.business.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ReferrerHandler {

    /**
     * Shared by setReferrer, uploadReferrer and getReferrer; it stays null until setReferrer
     * receives a non-empty value.
     */
    private static String referrer;

    private static Activator.OnTokenAvailable tokenListener = new Activator.OnTokenAvailable() {
        @Override
        public void onTokenAvailable(String token) {
            uploadReferrer();
        }
    };

    /**
     * The context argument is not used; the application from bbase is used instead.
     */
    public static void setReferrer(Context context, String referrer) {
        // Null or empty input returns here and keeps any earlier referrer.
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        ReferrerHandler.referrer = referrer;
        bbase.getUsage().recordEventValue("/COMMERCIAL/REFERRER/", referrer);
        Activator activator = Activator.getInstance(bbase.getApplication());
        activator.addOnTokenAvailable(tokenListener);
        if (TokenProvider.checkActivation(bbase.getApplication())) {
            activator.removeOnTokenAvailable(tokenListener);
            tokenListener = null;
            bbase.logInfo("ReferrerHandler Check token pass and requestAllAd");
            uploadReferrer();
        }
    }

    private static void uploadReferrer() {
        Map<String, Object> params = new HashMap<>();
        params.put("referrer", referrer);
        bbase.http().post("referrer/upload", params, new HttpClientCallback() {
            @Override
            public void onResponse(int response, String content) {
                Map<String, Object> param = new HashMap<>();
                // Records the local time of the response in the given pattern, whatever the
                // response code was.
                param.put("time", Utils.formatTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                bbase.getUsage().recordEventWithParams("referrer_local_receiver", param);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public static String getReferrer() {
        return referrer;
    }
}
