/*
 * Lists the seven check-in days plus a Day0 with no reward, each with its index and coin reward.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean

enum class TaskSignDayType(var names: String, var index: Int, var rewards: Int) {
    TASK_SIGN_DAY_ZERO("Day0", 0, 0),
    TASK_SIGN_DAY_ONE("Day1", 1, 28),
    TASK_SIGN_DAY_TWO("Day2", 2, 38),
    TASK_SIGN_DAY_THREE("Day3", 3, 48),
    TASK_SIGN_DAY_FOUR("Day4", 4, 188),
    TASK_SIGN_DAY_FIVE("Day5", 5, 28),
    TASK_SIGN_DAY_SIX("Day6", 6, 38),
    TASK_SIGN_DAY_SEVEN("Day7", 7, 318);

    companion object {
        /**
         * Rewards 28 and 38 each appear twice, so the first match in declaration order wins: 28
         * gives 1, never 5, and 38 gives 2; an unknown amount gives null.
         */
        fun findIndexByRewards(value: Int): Int? {
            for (i in values()) {
                if (i.rewards == value) {
                    return i.index
                }
            }
            return null
        }
    }
}
