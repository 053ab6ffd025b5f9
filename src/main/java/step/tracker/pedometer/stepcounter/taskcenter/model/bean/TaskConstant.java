/*
 * Task name strings shared by the task code.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

public class TaskConstant {
    public static final String LEVEL = "level";
    public static final String COMBO = "combo";
    public static final String STATURE = "stature";
    public static final String TARGET = "target";
    public static final String LOGIN = "login";

    public static final String PUSH = "push";
    public static final String WARM_UP = "warm_up";

    public static final String ALL = "all";

    /**
     * Lists seven of the eight names in a fixed order. ALL is left out, so a loop over this array
     * never visits it.
     */
    public static final String[] TASK_NAMES = {LEVEL, COMBO, STATURE, TARGET, LOGIN, PUSH, WARM_UP};
}
