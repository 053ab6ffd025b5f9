/*
 * Stand-in for Xiaomi push (a device vendor's service, not to be had here): registering keeps the
 * callback, and no token or message ever arrives.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        if (context == null || appId == null || appKey == null) {
            throw new IllegalArgumentException("context, appId and appKey are needed");
        }
    }
}
