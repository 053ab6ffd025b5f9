/*
 * Adapts MiPushClientWrapper to IThirdPartyPush and relays its callbacks to a
 * ThirdPartyPushListener, tagged Channel.MI_PUSH. configure stores the app id, key and listener,
 * and must precede register. In the main process, register makes this object the wrapper's
 * callback and then starts registration with those credentials. Tokens are compared with the
 * cached value before being reported, while messages and notification events are forwarded each
 * time.
 */
package com.daltedex.lamech.push.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.mipushw.IXiaomiPushCallback;
import com.daltedex.lamech.mipushw.MiPushClientWrapper;
import com.daltedex.lamech.push.Channel;
import com.daltedex.lamech.push.client.ProcessUtils;

public class XiaomiPush implements IThirdPartyPush, IXiaomiPushCallback {

    private static final String TAG = "XiaomiPush";

    private Context context;
    private String token = "";
    private ThirdPartyPushListener listener;

    private String appId;
    private String appKey;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void configure(String appId, String appKey, ThirdPartyPushListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.listener = listener;
    }

    @Override
    public void register() {
        Context context = this.context;
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }

        // The callback is registered even when credentials are missing, so wrapper callbacks still
        // reach this object.
        MiPushClientWrapper.registerPushCallback(this);

        // Both values are non-null only once configure has been called with them.
        if (this.appId != null && this.appKey != null) {
            TLog.debug(TAG, "startXiaomiPushService: appId:" + this.appId + ", appKey:" + this.appKey);
            MiPushClientWrapper.registerPush(context, this.appId, this.appKey);
            TLog.debug(TAG, "register: done");
        }
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void onTokenUpdate(String token) {
        TLog.debug(TAG, "onTokenUpdate: token:" + token);

        // Starts from an empty string, so the first non-empty token reaches the listener and equal
        // repeats are dropped.
        if (TextUtils.equals(this.token, token)) {
            return;
        }

        this.token = token;
        if (listener != null) {
            listener.onToken(Channel.MI_PUSH, token);
        }
    }

    @Override
    public void onPassThroughMessage(String messageId, String messageContent) {
        // The message id is logged, but only the content is forwarded.
        TLog.debug(TAG, "onPassThroughMessageReceived: messageId:" + messageId + ", messageContent:" + messageContent);

        if (listener != null) {
            listener.onPassThroughMessage(Channel.MI_PUSH, messageContent);
        }
    }

    @Override
    public void onNotifyMessageReceived(String messageId) {
        // For notification events only the message id is known, so it is passed as the listener's
        // message argument.
        TLog.debug(TAG, "onNotifyMessageReceived, messageId:" + messageId);

        if (listener != null) {
            listener.onNotifyMessageReceived(Channel.MI_PUSH, messageId);
        }
    }

    @Override
    public void onNotifyMessageClicked(String messageId) {
        TLog.debug(TAG, "onNotifyMessageClicked, messageId:" + messageId);

        if (listener != null) {
            listener.onNotifyMessageClicked(Channel.MI_PUSH, messageId);
        }
    }
}
