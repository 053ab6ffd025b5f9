/*
 * Handles broadcasts from presentation notifications. A delete action removes the toast and a
 * click action dismisses it, both through PresentationClient. Any other action is ignored.
 */
package com.daltedex.business.func.noah.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationActionReceiver extends BroadcastReceiver {

    private static final String TAG = "NotificationActionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == intent) return;

        String action = intent.getAction();
        // Null if the extra is missing. It is passed unchanged to PresentationClient.
        String toastId = intent.getStringExtra("PresentationClient.EXTRA_TOAST_ID");

        if ("com.daltedex.tark.balloon.PresentationClient.ACTION_DELETE_NOTIFICATION".equals(action)) {
           PresentationClient.getInstance(context).removeToast(toastId);
        } else if ("com.daltedex.tark.balloon.PresentationClient.ACTION_CLICK_NOTIFICATION".equals(action)) {
            PresentationClient.getInstance(context).dismissToast(toastId);
        }
    }
}
