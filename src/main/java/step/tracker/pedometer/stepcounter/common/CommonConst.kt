/*
 * Shared string keys for steps, distance, calories, active time and weight, plus rank, game,
 * report and target weight entries; the class holds only constants.
 */
package step.tracker.pedometer.stepcounter.common

/**
 * 通用的常量
 */
class CommonConst {

    companion object {
        const val stepsKey = "steps"
        const val distanceKey = "distance"
        const val caloriesKey = "calories"
        const val activeTimeKey = "activetime"
        const val weightKey = "weight"

        const val rankKey = "rank"
        const val gameKey = "game"
        const val reportKey = "report"
        const val targetWeightKey = "target_weight"
    }
}
