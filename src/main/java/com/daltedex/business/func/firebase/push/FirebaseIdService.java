/*
 * Reacts to a Firebase token refresh by recording whether the new token matches the one saved
 * earlier and then saving it. It also passes the new token to AppsFlyer uninstall tracking and,
 * when the account configuration enables them, to the push manager's auto-subscribe path and to
 * the Lamech push channel.
 */
package com.daltedex.business.func.firebase.push;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.lamech.push.Channel;
import com.daltedex.lamech.push.LamechPush;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();

        if (instanceId != null) {
            String token = instanceId.getToken();
            //is refresh token
            String preToken = SharePreUtils.getInstance().getString("firebase_token", "null");
            bbase.getUsage().recordEventFlag("/B/FIREBASE_REFRESH_TOKEN_CALLBACK", preToken.equals(token));

            SharePreUtils.getInstance().putString("firebase_token", token);
            Log.w("B-BASE", "onTokenRefresh FirebaseToken->" + token);

            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
            if (bbase.getAccountConfig().getFirebase() != null && bbase.getAccountConfig().getFirebase().isAutoSubscribe()) {
                bbase.getPushManager().isEnabled().subscribe(new EmptyObserverImpl());
            }

            if(bbase.getAccountConfig().getInit().isLamech()) {
                LamechPush.updateToken(Channel.FCM, token, null, LamechPush.Trigger.UPDATE);
            }
        }
    }
}
