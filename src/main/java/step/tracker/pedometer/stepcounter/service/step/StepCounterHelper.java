/*
 * Static helpers that turn stature and a ratio into a step length, then turn a step count and that
 * length into a distance; the arithmetic itself lives in StringUtil.
 */
package step.tracker.pedometer.stepcounter.service.step;

import step.tracker.pedometer.stepcounter.utils.StringUtil;

public class StepCounterHelper {

    public static float calculateDistance(int stature, float step, float ratio) {
        // calculateStepLength runs first, and its result becomes the second argument of
        // StringUtil.calculateDistance.
        return StringUtil.calculateDistance(step, calculateStepLength(stature, ratio));
    }

    public static float calculateStepLength(int stature, float ratio) {
        // The argument order flips here: ratio goes first and stature second.
        return StringUtil.calculateDistanceKm(ratio, stature);
    }
}
