/*
 * Reports a BMI factor edit as one "bmi_change" usage event, tagged with the lowercased Where name
 * and the current weight, height and target weight values.
 */
package step.tracker.pedometer.stepcounter.stature

import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

object BmiSetRecorder {
    enum class Where {
        WeightHeightTargetWeight,
        HeightWeight,
        Weight,
        Height,
        TargetWeight,
    }

    fun recordChange(
        where: Where,
        weight: Float?,
        height: Float?,
        targetWeight: Float?
    ) {
        val map = hashMapOf<String, Any>()
        map["where"] = where.name.lowercase()
        // A missing value is sent as -1.
        map["weight"] = weight ?: -1f
        map["height"] = height ?: -1f
        map["target_weight"] = targetWeight ?: -1f
        HiUsageRecorder.record("bmi_change", map)
    }
}
