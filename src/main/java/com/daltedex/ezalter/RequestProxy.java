/*
 * Fronts a RequestInitiator with a RequestContext built from the app name, token, region,
 * identifier, optional server address and the app's version code. While the token is empty, both
 * request methods skip the initiator. They return a result with codes -1, -1 and the message
 * "empty token" instead.
 */
package com.daltedex.ezalter;

import android.content.Context;
import android.text.TextUtils;

class RequestProxy {

    private static final String LOG_TAG = "RequestProxy";
    private final Context context;
    private final RequestContext requestContext;
    private final RequestInitiator initiator;

    RequestProxy(Context context, RequestInitiator initiator, String appName, String appToken,
                 EzalterClient.ActivateRegion activateRegion, String md5Identifier, String serverAddress) {
        this.context = context;
        this.initiator = initiator;
        int appVersion = Utils.getAppVersionCode(this.context);

        requestContext = new RequestContext(appName, appVersion, appToken, activateRegion, md5Identifier, serverAddress);
    }

    /**
     * The token is replaced before the region update. With a pinned server address, only the token
     * changes.
     */
    void updateToken(String appToken, EzalterClient.ActivateRegion activateRegion) {
        requestContext.appToken = appToken;
        requestContext.updateActivateRegion(activateRegion);
    }

    PrefetchResult prefetch() {
        // The short-circuit result still carries the current server address and network type.
        if (TextUtils.isEmpty(requestContext.appToken)) {
            return new PrefetchResult(requestContext.serverAddress, Utils.getNetworkType(context)).initResult(-1, -1, "empty token", null, null);
        }
        return initiator.prefetch(requestContext);
    }

    SyncExpResult syncExp(SyncExpRequest request) {
        if (TextUtils.isEmpty(requestContext.appToken)) {
            return new SyncExpResult(requestContext.serverAddress, Utils.getNetworkType(context)).setResult(-1, -1, "empty token", null);
        }
        return initiator.syncExp(requestContext, request);
    }

}
