/*
 * Category and event key strings for log records about the step game, desktop popup ads and drink
 * water.
 */
package step.tracker.pedometer.stepcounter.reform.constant;

public class LogConstants {
    public final static String log4Category = "log4";
    public final static String stepGameLogKey = "STEP_GAME";
    public final static String desktopPopAdLogKey = "HAS_DESKTOP_POP_AD";
    public final static String drinkWaterLogKey = "DRINK_WATER";
}
