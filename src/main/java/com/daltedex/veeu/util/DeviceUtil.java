/*
 * Reads device facts from system settings, build fields and display metrics, and supplies the
 * feeds server address that VeeuUsageAssist builds its URLs from.
 */
package com.daltedex.veeu.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.daltedex.veeu.base.VeeuConstant;

import java.util.Locale;

/** Device facts and the feeds server address. */
public class DeviceUtil {

    /**
     * The feeds server: VeeuConstant.SERVER_HOST unless the system property "veeu.server" names
     * another (the stand-in server on 127.0.0.1 in runs and tests).
     */
    public static String getServer() {
        return System.getProperty("veeu.server", VeeuConstant.SERVER_HOST);
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static int getBrightness(Context context) {
        // Returns 125 when the brightness setting is not present.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static boolean isEmulator(Context context) {
        // Heuristic: any one of these build-string matches marks the device as an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk");
    }

    /** Height of the navigation bar: the real display height less the usable one. */
    public static int getVirtualBarHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics includes system decorations such as the navigation bar and getMetrics
        // excludes them, so 2340 − 2208 gives 132 px.
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // Clamped at 0, so a display reporting a larger usable height never yields a negative bar.
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
