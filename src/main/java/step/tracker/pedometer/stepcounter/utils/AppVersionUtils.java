/*
 * Reads this app's version code from the package manager.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, as the flower page asks for it.
 */
public class AppVersionUtils {

    /** The version code of this app; 0 when the package manager does not know it. */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package details; only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
