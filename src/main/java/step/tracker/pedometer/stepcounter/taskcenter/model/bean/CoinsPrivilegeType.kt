/*
 * Pairs each coin privilege with a string name and an integer code from 1 to 6, and maps a code
 * back to its name.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean

enum class CoinsPrivilegeType(var names: String, var values: Int) {
    PRIVILEGE_EXCHANGE("exchange", 1),
    PRIVILEGE_REMOVE_ADS("ads", 2),
    PRIVILEGE_COMPETITION("competition", 3),
    PRIVILEGE_UNLOCK_WORKOUTS("workouts", 4),
    PRIVILEGE_GET_CARD("card", 5),
    PRIVILEGE_GET_DONATE("donate", 6);

    companion object {
        /**
         * Linear scan over the entries; 4 gives "workouts", while 0 or 7 gives null.
         */
        fun findNameByValue(value: Int): String? {
            for (i in values()) {
                if (i.values == value) {
                    return i.names
                }
            }
            return null
        }
    }
}
