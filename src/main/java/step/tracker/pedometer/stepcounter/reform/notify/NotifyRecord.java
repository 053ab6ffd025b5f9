/*
 * Records a daily report notification event carrying the stage, the step count and whether the
 * given channel is enabled.
 */
package step.tracker.pedometer.stepcounter.reform.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.Map;

public class NotifyRecord {
    public static void reportNotificationStatus(Context context, String stage, NotificationManager notificationManager, String channelId, int steps) {
        Map<String, Object> param = new HashMap<>();
        param.put("event_type", stage);
        String status;
        // A missing channel id is reported as on without asking the system; otherwise a null
        // manager is replaced by the system notification service before the channel check.
        if (TextUtils.isEmpty(channelId)) {
            status = "on";
        } else if (NotifyUtils.isNotificationChannelEnabled(context,
                notificationManager == null ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : notificationManager,
                channelId)) {
            status = "on";
        } else {
            status = "off";
        }
        param.put("status", status);
        param.put("steps", steps);

        bbase.getUsage().recordEventWithParams("daily_report_notification", param);
    }
}
