/*
 * Bridges the HMSAgent push wrapper to a ThirdPartyPushListener. setContext must come first,
 * because register does nothing without a context, and configure supplies the listener. In the
 * main process, register initialises the agent and registers this object as the receiver callback.
 * It then connects, asks for a token once connected, and enables both message kinds. The token
 * does not come from the token handler: it arrives later as an intent passed to handleIntent,
 * which caches it and tells the listener, as it does for pass-through messages.
 */
package com.daltedex.lamech.push.thirdparty;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.hmswrap.agent.HMSAgent;
import com.daltedex.lamech.hmswrap.agent.common.handler.ConnectHandler;
import com.daltedex.lamech.hmswrap.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.daltedex.lamech.hmswrap.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.daltedex.lamech.hmswrap.agent.push.handler.GetTokenHandler;
import com.daltedex.lamech.hmswrap.hmsagent.HuaweiPushReceiver;
import com.daltedex.lamech.push.Channel;
import com.daltedex.lamech.push.client.ProcessUtils;

public class HuaweiPush implements HuaweiPushReceiver.IPushCallback, IThirdPartyPush {
    private static final String TAG = "HuaweiPush";

    private Context context;
    /**
     * Starts empty, so the first non-empty token seen by handleIntent differs from it and is
     * reported.
     */
    private String token = "";
    private ThirdPartyPushListener listener;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void configure(String appId, String appKey, ThirdPartyPushListener listener) {
        this.listener = listener;
    }

    @Override
    public void register() {
        Context context = this.context;
        // The application context must be an Application because HMSAgent.init takes one.
        // Registration runs only in the main process, so other processes never register the
        // callback.
        if (context != null
                && context.getApplicationContext() instanceof Application
                && ProcessUtils.isMainProcess(context)) {
            HMSAgent.init((Application) context.getApplicationContext());
            HuaweiPushReceiver.registerPushCallback(this);
            TLog.debug(TAG, "registerPushCallback: done");

            // connect to huawei push server
            HMSAgent.connect(null, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    TLog.debug(TAG, "connect, onConnect: rst:" + rst);

                    // get token
                    HMSAgent.Push.getToken(new GetTokenHandler() {
                        @Override
                        public void onResult(int rst) {
                            TLog.debug(TAG, "getToken, onResult: " + rst);
                        }
                    });
                }
            });
            TLog.debug(TAG, "connect: done");

            // enable receive normal messages
            HMSAgent.Push.enableReceiveNormalMsg(true, new EnableReceiveNormalMsgHandler() {
                @Override
                public void onResult(int rst) {
                    TLog.debug(TAG, "enableReceiveNormalMsg, onResult: rst:" + rst);
                }
            });

            // enable receive notify messages
            HMSAgent.Push.enableReceiveNotifyMsg(true, new EnableReceiveNotifyMsgHandler() {
                @Override
                public void onResult(int rst) {
                    TLog.debug(TAG, "enableReceiveNotifyMsg, onResult: dd rst:" + rst);
                }
            });

            TLog.debug(TAG, "started");
        }
    }

    @Override
    public String getToken() {
        return token;
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // receive message
        String action = intent.getAction();
        TLog.debug(TAG, "onReceive: action:" + action);

        Bundle bundle;

        // get token
        bundle = intent.getExtras();
        // A token update carries the token in an extra with the same name as the action. A null
        // bundle or any other action falls through to the pass-through check.
        if (bundle != null && "action.updateToken".equals(action)) {
            String token = bundle.getString("action.updateToken");
            TLog.debug(TAG, "onReceive: token:" + token);

            // TextUtils.equals is null-safe. An unchanged token returns here, so the listener
            // hears each new value once.
            if (TextUtils.equals(this.token, token)) {
                return;
            }

            this.token = token;
            if (listener != null) {
                listener.onToken(Channel.HUAWEI, token);
            }
            return;
        }

        // about passThroughMessage
        if (bundle != null && "action.passThroughMessage".equals(action)) {
            String passThroughMessage = bundle.getString("action.passThroughMessage");
            TLog.debug(TAG, "onReceive: passThroughMessage:" + passThroughMessage);

            if (listener != null) {
                listener.onPassThroughMessage(Channel.HUAWEI, passThroughMessage);
            }
        }
    }
}
