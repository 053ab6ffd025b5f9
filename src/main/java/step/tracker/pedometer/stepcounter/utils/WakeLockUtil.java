/*
 * Keeps at most one partial wake lock in a static field. acquireWakeLock releases and discards any
 * existing lock, then creates a new reference-counted one under the given tag with a timeout;
 * releaseWakeLock releases it and clears the field. Both methods are synchronized on the class, so
 * they never interleave.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.os.PowerManager;

import java.util.Calendar;

public class WakeLockUtil {
    private static PowerManager.WakeLock wakeLock = null;

    //获取电源锁,保持该服务在屏幕熄灭时仍然获取CPU时，保持运行，
    public synchronized static void acquireWakeLock(Context context, String name) {
        if (null != wakeLock) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, name);
            wakeLock.setReferenceCounted(true);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            int hour = c.get(Calendar.HOUR_OF_DAY);
            // From 23:00 through 6:59 local time the lock lasts 5 seconds; at other hours it lasts
            // 5 minutes.
            if (hour >= 23 || hour <= 6) {
                wakeLock.acquire(5000);
            } else {
                wakeLock.acquire(300000);
            }
        }
    }

    public synchronized static void releaseWakeLock(Context context) {
        if (null != wakeLock) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

}
