/*
 * Holds one process-wide IBBaseModuleInitialize that is set through initialize(). getInitialize()
 * returns null until that call, and a later call replaces the stored value.
 */
package step.tracker.pedometer.stepcounter.bbase;

public class BBaseModuleComponent {

    private static IBBaseModuleInitialize iTaskCenterInitialize;

    public static IBBaseModuleInitialize getInitialize() {
        return iTaskCenterInitialize;
    }

    public static void initialize(IBBaseModuleInitialize iTaskCenterInitialize) {
        BBaseModuleComponent.iTaskCenterInitialize = iTaskCenterInitialize;
    }
}
