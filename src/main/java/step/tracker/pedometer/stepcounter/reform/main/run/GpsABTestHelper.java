/*
 * Reports whether the GPS test is enabled; the answer is always false.
 */
package step.tracker.pedometer.stepcounter.reform.main.run;

public class GpsABTestHelper {

    public static boolean isGpsTestEnabled() {
        return false;
    }
}
