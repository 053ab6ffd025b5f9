/*
 * Stores one GPS-running UI lock flag in STSettings under the key "gps_running_ui_lock"; reading
 * it returns false (unlocked) when it was never set.
 */
package step.tracker.pedometer.stepcounter.reform.running.utils;

import step.tracker.pedometer.stepcounter.STSettings;

public class RunningLockUtils {
    public static final String UI_LOCK_KEY = "gps_running_ui_lock";

    public static void setUiLocked(boolean uiLocked) {
        STSettings.getInstance().saveBoolean(UI_LOCK_KEY, uiLocked);
    }

    public static boolean isUiLocked() {
        return STSettings.getInstance().getBoolean(UI_LOCK_KEY, false);
    }
}
