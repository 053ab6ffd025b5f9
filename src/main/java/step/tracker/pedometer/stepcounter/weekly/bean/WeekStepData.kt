/*
 * Sums a week's daily step records into step and target totals and Sunday-to-Saturday bounds, and
 * rates this week's step total against another week's.
 */
package step.tracker.pedometer.stepcounter.weekly.bean

import java.util.Calendar

import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.workout.SMSettings

/**
 * 一周的步数统计数据
 */
class WeekStepData(
    var steps: List<StepData>?
) {

    val weekStartMillis: Long
        get() {
            val firstDay = steps?.first()
            return if (firstDay != null) {
                val calendar = Calendar.getInstance()
                calendar.firstDayOfWeek = Calendar.SUNDAY
                calendar.timeInMillis = firstDay.dateMills
                // Moves to Sunday of the same Sunday-first week; time of
                // day is kept from the first record.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
                calendar.timeInMillis
            } else {
                0L
            }
        }

    val weekEndMillis: Long
        get() {
            // Works like weekStartMillis but moves to Saturday, so the result keeps the first
            // record's time of day rather than the end of that day.
            val firstDay = steps?.first()
            return if (firstDay != null) {
                val calendar = Calendar.getInstance()
                calendar.firstDayOfWeek = Calendar.SUNDAY
                calendar.timeInMillis = firstDay.dateMills
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
                calendar.timeInMillis
            } else {
                0L
            }
        }

    val totalSteps: Int
        get() {
            var total = 0
            steps?.forEach {
                total += it.step
            }
            return total
        }

    val totalTargetSteps: Int
        get() {
            var total = 0
            steps?.forEach {
                // A day without a positive stored target counts the current daily target setting
                // instead.
                total += if (it.targetSteps > 0) it.targetSteps else SMSettings.getInstance().getTargetSteps()
            }
            return total
        }

    // 计算周增长率，范围 [-1, 10000]
    fun compareWith(lastWeek: WeekStepData?): Float {
        val cur = totalSteps
        val last = lastWeek?.totalSteps ?: 0
        val offset = (cur - last).toFloat()
        // For example, 1200 steps now against 1000 last week gives 200 / 1000 = 0.2; with no steps
        // last week, any steps now give 1.0, and no steps in either week give 0.
        var rate = if (last > 0) {
            offset / last
        } else if (last == 0 && cur == 0) {
            0.0f
        } else {
            1.0f
        }

        // Large rises are capped: going from 1 to 20000 steps gives 19999, which clamps to 10000.
        if (rate > 10000) {
            rate = 10000f
        } else if (rate < -1) {
            rate = -1f
        }

        return rate
    }
}
