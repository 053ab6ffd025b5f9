/*
 * Hands out one notification channel id and, on Android O and later, makes sure that channel
 * exists first, so callers can post to it straight away. Below O no channel is created and the id
 * is still returned.
 */
package com.daltedex.business.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.daltedex.business.bbase;

public class NotificationChannelHelper {

    private static final String DEFAULT_CHANNEL_NAME = "Default";
    private static final String DEFAULT_CHANNEL_ID = "Default";

    private NotificationChannelHelper() {
    }

    public static String getDefaultChannelId() {
        createDefaultChannel();
        return DEFAULT_CHANNEL_ID;
    }

    public static void createDefaultChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)bbase.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(DEFAULT_CHANNEL_ID);
                // Creation is skipped only when a channel with this id exists, is still named
                // "Default" and has no description; otherwise createNotificationChannel runs,
                // which for an existing id updates its name.
                if (notificationChannel != null && DEFAULT_CHANNEL_NAME.equals(notificationChannel.getName().toString()) && notificationChannel.getDescription() == null) {
                    return;
                }
                notificationManager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
