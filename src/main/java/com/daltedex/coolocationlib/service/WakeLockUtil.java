/*
 * Holds at most one partial wake lock in a static field, replacing it on each acquire and dropping
 * it on release. Both methods are synchronized on the class, so they cannot interleave.
 */
package com.daltedex.coolocationlib.service;

import android.content.Context;
import android.os.PowerManager;

import java.util.Calendar;

/**
 * Wakelock Util
 */
public class WakeLockUtil {

    private static PowerManager.WakeLock wakeLock;

    public static synchronized void acquireWakeLock(Context appContext, String tag) {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }

        if (wakeLock == null) {
            PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            wakeLock.setReferenceCounted(true);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            int hour = c.get(Calendar.HOUR_OF_DAY);
            // Between 23:00 and 06:59 local time the lock times out after 5 seconds, otherwise
            // after 5 minutes. For example, at 06:30 hour is 6, so the short timeout applies.
            if (hour >= 23 || hour <= 6) {
                wakeLock.acquire(5000);
            } else {
                wakeLock.acquire(5 * 60 * 1000L /*5 minutes*/);
            }
        }
    }

    public static synchronized void releaseWakeLock(Context appContext) {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
}
