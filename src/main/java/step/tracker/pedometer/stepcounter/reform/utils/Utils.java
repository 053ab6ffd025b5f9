/*
 * Answers two questions through PackageManager: whether this app is on its first install, and
 * whether the package in SHEALTH_PACKAGE is installed. A NameNotFoundException decides the answer
 * in each case.
 */
package step.tracker.pedometer.stepcounter.reform.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installation and the device.
 */
public class Utils {
    private static final String SHEALTH_PACKAGE = "com.sec.android.app.shealth";

    /**
     * True when this is a fresh install, not an update from an earlier version.
     */
    public static boolean isNewUser(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The two times are equal until the first update, because an update moves
            // lastUpdateTime forward.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of its own package fails, the app counts as a new user.
            return true;
        }
    }

    /**
     * True when Samsung Health is installed.
     */
    public static boolean isSHealthInstalled(Context context) {
        try {
            // Only whether the lookup throws matters; the returned PackageInfo is not used.
            context.getPackageManager().getPackageInfo(SHEALTH_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
