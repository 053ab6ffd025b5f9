/*
 * Receives XG push callbacks. Only registration results and text messages are acted on. On a
 * successful registration, the account token is compared with the stored "XINGE" token, and a
 * change clears the uploaded flag. If the token is not marked uploaded, the code unbinds, saves
 * the token, and binds through PigeonRegistration. Each text message's content is wrapped in
 * XingePigeonData and handed to the shared pigeon dispatcher. Tag, notification and unregister
 * callbacks are empty.
 */
package com.daltedex.presentation.service;

import android.content.Context;
import android.util.Log;

import com.daltedex.noah.presentation.pigeon.PigeonRegistration;
import com.daltedex.noah.presentation.pigeon.XingePigeonData;
import com.daltedex.noah.presentation.pigeon.XingePigeonRequest;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 信鸽推送广播接收器实现
 */
public class XinGeServiceReceiver extends XGPushBaseReceiver {

    public static final String PUSH_MESSAGE_TRIGGER = "push_message_trigger";
    public static final String UPDATE_PUSH_MESSAGE = "update_push_message";

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {

    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult message) {

    }


    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

        // Both null checks stop before any history or request work.
        if(context == null || message == null){
            return;
        }

        // Nonzero error codes fall through with no logging and no retry.
        if (errorCode == 0) {

            if(PresentationSystem.DEBUG){
                Log.i("scyuan", "on Register Xinge account token: " + message.getAccount());
            }

            String accountToken = message.getAccount();
            // For example, if the stored token is "a" and the new one is "b", the flag is reset to
            // false. The unbind, save "b", bind sequence below then runs even if "a" had been
            // uploaded.
            if(!accountToken.equals(PresentationSystem.getInstance().getHistoryManager().getThirdPartyToken("XINGE"))){
                if(PresentationSystem.DEBUG){
                    Log.i("scyuan", "account token has been changed");
                }
                PresentationSystem.getInstance().getHistoryManager().setTokenUploaded("XINGE", false);
            }

            // Only a token matching the stored one, with its flag still set, skips the requests.
            if(PresentationSystem.getInstance().getHistoryManager().isTokenUploaded("XINGE")){
                if(PresentationSystem.DEBUG){
                    Log.i("scyuan", "has send to server");
                }
                return;
            }

            // The order matches the GCM registration service: unbind first, then save the new
            // token, then bind.
            XingePigeonRequest xingedelete = new XingePigeonRequest("unbind");
            PigeonRegistration.getInstance().submit(xingedelete);

            PresentationSystem.getInstance().getHistoryManager().saveToken("XINGE", accountToken);
            XingePigeonRequest xinge = new XingePigeonRequest("bind");
            PigeonRegistration.getInstance().submit(xinge);

            return;
        }
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        if(context == null || message == null){
            return;
        }

        // The raw content string is passed on unchecked, so an empty message is still dispatched.
        final String msg = message.getContent();

        if(PresentationSystem.DEBUG){
            Log.i("scyuan", "msg" + msg);
        }

        XingePigeonData data = new XingePigeonData(msg);
        // Routing goes through the shared PresentationSystem instance, not through the receiver's
        // context.
        PresentationSystem.getInstance().getPigeonDispatcher().dispatch(data);

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

}
