/*
 * Provides two helpers. One parses "yyyy-MM-dd HH:mm:ss" strings in the device's default time
 * zone. The other arms a repeating broadcast alarm that sends UPDATE_ACTION to this app's own
 * package. The static alarmStarted flag means the alarm is set at most once per process, unless
 * setRepeating throws.
 */
package com.daltedex.lamech.push.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.daltedex.lamech.common.log.TLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class RemoteUtils {
    /**
     * The flag is process-wide and is cleared only when the process restarts.
     */
    private static boolean alarmStarted = false;
    private static final long UPDATE_INTERVAL = TimeUnit.HOURS.toMillis(1);  // 1h

    // Date format used for parsing.
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // Update action.
    static final String UPDATE_ACTION = "com.daltedex.lamech.noah.action.UPDATE_CONFIG";

    static Date parseDate(String dateString) {
        SimpleDateFormat parser = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        parser.setTimeZone(TimeZone.getDefault());
        Date date = null;
        try {
            date = parser.parse(dateString);
        } catch (Exception ignore) {
        }

        // Any string that fails to parse gives Date(0), so callers always get a non-null date that
        // is earlier than any real one.
        if (date == null) {
            // Fall back to the epoch.
            date = new Date(0);
        }

        return date;
    }

    static void setUpdateAlarm(Context context, String tag) {
        TLog.debug(tag, "setUpdateAlarm, isStarted:" + alarmStarted);
        if (!alarmStarted) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // When no AlarmManager is available, the flag below is still set, so later calls do
            // not try again.
            if (alarmManager != null) {
                try {
                    // RTC does not wake the device. The first broadcast comes 10 s from now and
                    // then hourly. On an exception the flag stays false, so the next call retries.
                    alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 10000, UPDATE_INTERVAL, createUpdateIntent(context));
                } catch (Exception e) {
                    return;
                }
            }
            alarmStarted = true;
        }
    }

    private static PendingIntent createUpdateIntent(Context context) {
        Intent updateIntent = new Intent(UPDATE_ACTION);
        updateIntent.setPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so setRepeating
        // replaces the earlier alarm rather than adding a second one.
        return PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
