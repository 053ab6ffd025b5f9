package step.tracker.pedometer.stepcounter.weekly.bean

/**
 * One day of the weekly step rings: the percent of the day's goal reached and the label drawn in
 * the ring ("1.2k").
 */
class Step(var progress: Int, var label: String)
