/*
 * Receives Firebase messages and passes each one, with the base context, to a NotificationCenter.
 * The service creates that object in onCreate, recreates it if it is missing when a message
 * arrives, and drops it in onDestroy.
 */
package com.daltedex.veeu.bussiness.push;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * @function service接收消息
 */

public class NotificationService extends FirebaseMessagingService {

    public static final String TAG = "NotificationService";
    /**
     * One instance per service lifetime, so its cached default icon lasts until onDestroy.
     */
    private NotificationCenter notificationCenter;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationCenter = new NotificationCenter();
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Log.v(TAG, "NotificationService.onMessageReceived()  message = " + remoteMessage);

        if(notificationCenter == null){
            notificationCenter = new NotificationCenter();
        }

        if(notificationCenter != null){
            notificationCenter.receiveFcmMsg(remoteMessage,getBaseContext());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationCenter = null;
    }
}
