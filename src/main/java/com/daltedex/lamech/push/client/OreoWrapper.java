/*
 * Puts a Service into the foreground on Android O and later, first creating the notification
 * channel that the required notification needs. startForegroundNotification acts only while
 * foregroundPending is true and clears it afterwards, so the flag must be set again before each
 * promotion.
 */
package com.daltedex.lamech.push.client;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.O)
public class OreoWrapper {

    public static void createChannel(Service service) {
        NotificationManager notificationManager = (NotificationManager) service.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // Lights and vibration are off. Calling this on every promotion is allowed, because
        // Android keeps an existing channel with the same id.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "default_channel", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(false);
        channel.enableVibration(false);
        notificationManager.createNotificationChannel(channel);
    }

    public static void startForegroundNotification(Service service) {
        if (foregroundPending) {
            createChannel(service);
            Notification notification = new Notification.Builder(service.getApplicationContext(), CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_notification_overlay)
                    .setContentTitle("New Message")
                    .setContentText("You have received new messages.")
                    .build();

            // Uses id 1 because startForeground does not accept an id of 0.
            service.startForeground(0x01, notification);

            foregroundPending = false;
        }
    }

    public static boolean foregroundPending = false;
    public static String CHANNEL_ID = "com.daltedex.lamech";
}
