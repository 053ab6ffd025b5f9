/*
 * Schedules and cancels a repeating alarm that starts a service of the given class with the given
 * action. cancelService only stops the alarm set by startRepeatingService if the class and action
 * match, because both build the PendingIntent with request code 0.
 */
package com.daltedex.business.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollingUtils {

    public static void startRepeatingService(Context context, int interval, Class<?> cls, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, cls);
        i.setAction(action);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, so calling again replaces the
        // existing alarm instead of adding a second.
        PendingIntent pi = PendingIntent.getService(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerAtTime = SystemClock.elapsedRealtime();
        // The first run is due at once on the elapsed clock, which does not wake the device.
        // interval is in seconds, so 60 becomes 60000 ms, and the int product overflows above
        // 2147483.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, interval * 1000, pi);
    }

    public static void cancelService(Context context, Class<?> cls, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, cls);
        i.setAction(action);
        PendingIntent pi = PendingIntent.getService(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

}
