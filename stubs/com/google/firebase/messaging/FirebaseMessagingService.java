/*
 * Stand-in for Firebase Cloud Messaging's service base class (the served Firebase is AndroidX-era):
 * a plain Service; a push is handed to onMessageReceived, which subclasses override.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
