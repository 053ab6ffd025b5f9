/*
 * Sends the user to this app's notification settings, or to its app details screen on systems
 * older than Android O. The intent is built for the running version, then started from the given
 * context. A null context does nothing.
 */
package step.tracker.pedometer.stepcounter.taskcenter.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the system screens that the task center sends the user to.
 */
public class ActivityNavigator {

    /**
     * The system's notification settings of this app (its app details screen before Android O).
     */
    public static void openNotificationSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        // From O on, the notification screen is chosen by the package name in an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            // Before O, the app details screen is chosen by a "package:" URI instead.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // A context that isn't an activity has no task to start into, so the intent needs a new
        // task. Without that flag, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
