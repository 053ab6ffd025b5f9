/*
 * Pairs an earlier and a later week of step data to give the later week's growth rate and a shared
 * weekly goal.
 */
package step.tracker.pedometer.stepcounter.weekly.bean

import step.tracker.pedometer.stepcounter.workout.SMSettings

class TwoWeekData {
    var firstWeek: WeekStepData? = null // 前一周
    var secondWeek: WeekStepData? = null // 后一周

    val growthRate: Float
        get() = secondWeek?.compareWith(firstWeek) ?: 0.0f

    val twoWeekGoal: Int
        get() {
            val first = firstWeek?.totalTargetSteps ?: 0
            val sec = secondWeek?.totalTargetSteps ?: 0
            var goal = maxOf(first, sec)
            if (goal <= 0) {
                // Neither week has a positive target total, so seven days of the daily target
                // setting are used.
                goal = SMSettings.getInstance().getTargetSteps() * 7
            }

            return goal
        }
}
