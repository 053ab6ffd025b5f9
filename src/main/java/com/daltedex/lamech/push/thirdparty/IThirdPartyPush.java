/*
 * Vendor push channel contract: setContext and configure are called before register, and getToken
 * returns the last known token.
 */
package com.daltedex.lamech.push.thirdparty;

import android.content.Context;

public interface IThirdPartyPush {

    void setContext(Context context);

    void configure(String appId, String appKey, ThirdPartyPushListener listener);

    void register();

    String getToken();
}
