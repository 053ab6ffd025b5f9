/*
 * Stand-in for the Huawei Mobile Services push agent (a device vendor's service, not to be had here):
 * no HMS on this device, so every call answers with a failure code and no token ever arrives.
 */
package com.daltedex.lamech.hmswrap.hmsagent;

import android.content.Intent;

public final class HuaweiPushReceiver {
    public interface IPushCallback {
        void handleIntent(Intent intent);
    }

    public static void registerPushCallback(IPushCallback pushCallback) {
        // no vendor service here: nothing will call back
    }
}
