/*
 * Lets "a until b" build a half-open float range for "in" checks, including the lower bound and
 * excluding the upper.
 */
package step.tracker.pedometer.stepcounter.bmi

internal infix fun Float.until(to: Float): OpenFloatRange {
    return OpenFloatRange(this, to);
}

internal operator fun OpenFloatRange.contains(value: Float): Boolean {
    return value >= from && value < to;
}
