/*
 * Tells whether notifications on a channel can appear.
 */
package step.tracker.pedometer.stepcounter.reform.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

public class NotifyUtils {
    public static boolean isNotificationChannelEnabled(Context context, NotificationManager notificationManager, String channelID) {
        // From Android 8.0 (API 26) the channel must exist and not have importance NONE, and the
        // manager must be non-null; earlier versions have no channels, so only the app-wide
        // notification switch counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelID);
            if (notificationChannel != null && notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE) {
                return true;
            }
        } else {
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                return true;
            }
        }
        return false;
    }
}
