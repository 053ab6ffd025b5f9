/*
 * Converts dp and sp to whole pixels using the display metrics of BiuSdk.getContext(), which must
 * be available when called.
 */
package com.daltedex.veeu.util;

import android.util.DisplayMetrics;

import com.daltedex.veeu.BiuSdk;

/** dp/sp to pixels on the SDK context's display. */
public class DensityUtil {

    public static DisplayMetrics getDisplayMetrics() {
        return BiuSdk.getContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * getDisplayMetrics().scaledDensity + 0.5f);
    }
}
