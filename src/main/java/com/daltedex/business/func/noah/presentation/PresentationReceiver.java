package com.daltedex.business.func.noah.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.presentation.sdk.PresentationManager;

public class PresentationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        dispatchIntent(context, intent);
    }

    private void dispatchIntent(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            bbase.logDebug("getAction->" + action);
            if (action.equals("com.daltedex.presentation.action.START_WORK")) {
                PresentationClient.getInstance(context).startPresentation();
            } else if (action.equals("com.daltedex.presentation.action.REFRESH_TOKEN")) {
                PresentationManager.updateAuthToken(TokenProvider.getToken(context));
            } else if (action.equals("com.daltedex.presentation.action.NEED_TOKEN")) {
                PresentationManager.updateAuthToken(TokenProvider.getToken(context));
            } else if (action.equals("com.daltedex.presentation.action.CHECK_STATUS_TOAST")) {
                PresentationClient.getInstance(context).showStatusToast();
            } else if (action.equals("com.daltedex.presentation.action.CHECK_DUMMY_TOAST")) {
                PresentationClient.getInstance(context).handleDummyToast();
            } else if (action.equals("com.daltedex.presentation.action.MESSAGE_READY")) {
                PresentationClient.getInstance(context).onMessageReady();
            }
        }
    }
}
