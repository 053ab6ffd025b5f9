/*
 * Checks, explains and requests runtime permissions for an array of them at once. Checking and
 * requesting are handed to the workout part's PermissionUtils.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Runtime permission checks for a group of permissions, over the workout part's single checks.
 */
public class PermissionUtils {
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        return step.tracker.pedometer.stepcounter.workout.util.PermissionUtils.hasPermissions(activity, permissions);
    }

    /** True when the system would explain any of the permissions, that is the user denied it before. */
    public static boolean shouldShowRationales(Activity activity, String[] permissions) {
        // The loop stops at the first permission that needs an explanation. An empty array gives
        // false.
        for (String permission : permissions) {
            // This is also false for a permission never requested, or one denied with "don't ask
            // again". So false alone doesn't tell those cases apart.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void requestPermissionGroups(Activity activity, int requestCode, String[] permissions) {
        step.tracker.pedometer.stepcounter.workout.util.PermissionUtils.requestPermissions(activity, requestCode, permissions);
    }
}
