/*
 * Converts between dp, sp and pixels and reads the screen size, all from the resources' display
 * metrics.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversions.
 */
public class ScreenUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 2.5
        // gives 7.5 + 0.5 = 8 instead of 7.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so sp grows with it.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
