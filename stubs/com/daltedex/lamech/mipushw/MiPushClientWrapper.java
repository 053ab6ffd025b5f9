/*
 * Stand-in for Xiaomi push (a device vendor's service, not to be had here): registering keeps the
 * callback, and no token or message ever arrives.
 */
package com.daltedex.lamech.mipushw;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

public final class MiPushClientWrapper {
    public static void registerPushCallback(IXiaomiPushCallback pushCallback) {
        // no vendor service here: nothing will call back
    }

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.registerPush(context, appId, appKey);
    }
}
