/*
 * Mutable static state shared process-wide: an enabled switch and the current home tab, which
 * starts at 0 (TAB_HOME).
 */
package step.tracker.pedometer.stepcounter.workout.common;

public class SMGlobals {

    public static boolean enabled;

    @SMCommonDefine.HomeTab
    public static int currentTab;
}
