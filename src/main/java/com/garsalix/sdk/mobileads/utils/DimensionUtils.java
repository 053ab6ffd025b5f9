/*
 * Converts dp to whole pixels by screen density: 10 dp at density 1.5 is 15 px.
 */
package com.garsalix.sdk.mobileads.utils;

import android.content.Context;

public class DimensionUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
