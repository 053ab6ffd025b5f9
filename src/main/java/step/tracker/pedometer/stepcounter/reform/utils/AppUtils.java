/*
 * Answers whether the screen is on by asking PowerManager for the interactive state. If the
 * service is unavailable, the answer is false.
 */
package step.tracker.pedometer.stepcounter.reform.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Device state the weekly report's push times ask for.
 */
public class AppUtils {

    /** Whether the screen is on (the device is interactive). */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }
}
