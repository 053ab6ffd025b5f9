/*
 * Holds four plain values for the weekly report. @JvmField exposes them to Java as public fields,
 * with no getters or setters.
 */
package step.tracker.pedometer.stepcounter.weekly.bean

/**
 * The week's burnt energy and the food it equals: how many portions of which food, with its
 * picture.
 */
class Calories {
    @JvmField
    var kcal: Int = 0
    @JvmField
    var foodCount: Int = 0
    @JvmField
    var foodImageRes: Int = 0
    @JvmField
    var foodName: String? = null
}
