/*
 * Stand-in for the Huawei Mobile Services push agent (a device vendor's service, not to be had here):
 * no HMS on this device, so every call answers with a failure code and no token ever arrives.
 */
package com.daltedex.lamech.hmswrap.agent;

import android.app.Activity;
import android.app.Application;

import com.daltedex.lamech.hmswrap.agent.common.handler.ConnectHandler;
import com.daltedex.lamech.hmswrap.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.daltedex.lamech.hmswrap.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.daltedex.lamech.hmswrap.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** Result code: HMS is not available on this device. */
    public static final int RESULT_UNAVAILABLE = -1;

    public static boolean init(Application application) {
        return false;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(RESULT_UNAVAILABLE);
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            handler.onResult(RESULT_UNAVAILABLE);
        }

        public static void enableReceiveNormalMsg(boolean enable, EnableReceiveNormalMsgHandler handler) {
            handler.onResult(RESULT_UNAVAILABLE);
        }

        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            handler.onResult(RESULT_UNAVAILABLE);
        }
    }
}
