package step.tracker.pedometer.stepcounter;

/**
 * Holds the app-scoped C2D_MESSAGE permission name as a constant.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "step.tracker.pedometer.stepcounter.permission.C2D_MESSAGE";
    }

}
