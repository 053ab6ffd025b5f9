/*
 * Tells callers whether an Activity is null, finishing or destroyed, so they can skip UI work on
 * it.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {

    public static boolean isActivityUnusable(Activity activity) {
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

}
