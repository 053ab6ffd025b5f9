/*
 * Converts dip to pixels with round-to-nearest, and gives the display height minus the pixels a
 * caller excludes, so 1920 − 63 gives 1857.
 */
package com.daltedex.veeu.util;

import android.content.Context;

/** Screen sizes in pixels. */
public class ScreenUtil {

    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen height less the given number of pixels (a bar the caller keeps). */
    public static int getScreenHeight(Context context, int exclude) {
        return context.getResources().getDisplayMetrics().heightPixels - exclude;
    }
}
