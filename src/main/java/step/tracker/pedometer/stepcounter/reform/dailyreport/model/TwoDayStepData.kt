/*
 * Pairs yesterday's and today's step records and derives the day-over-day change in steps as a
 * fraction, clamped to the range -1 to 10000.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.model

import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData

class TwoDayStepData {
    var yesterdayData: StepData? = null
    var todayData: StepData? = null

    fun getStepChangeRate(): Float {
        val todaySteps = todayData?.step ?: 0
        val yesterdaySteps = yesterdayData?.step ?: 0
        val diff = (todaySteps - yesterdaySteps).toFloat()

        // For example, 3000 steps yesterday and 4500 today gives 1500 / 3000 = 0.5. No steps
        // yesterday but some today counts as a full 1 (100%) rise, and a missing record counts as
        // zero steps.
        val rate = if (yesterdaySteps > 0) {
            diff / yesterdaySteps
        } else if (yesterdaySteps == 0 && todaySteps == 0) {
            0f
        } else {
            1f // 0 to 1
        }
        if (rate > 10000) { // 上限 10000
            return 10000f
        } else if (rate < -1) { // 不能小于-100%
            return -1f
        }
        return rate
    }
}
