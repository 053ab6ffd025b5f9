package step.tracker.pedometer.stepcounter.bmi

/**
 * 范围是[from,to)
 */
internal data class OpenFloatRange(val from: Float, val to: Float)
