/*
 * Tip types, each pairing a string name with an integer index, where TIPS_TYPE_NONE holds index 0;
 * findNameByIndex maps an index back to its name.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model.bean

enum class MainTipsType(var names: String, var index: Int) {
    TIPS_TYPE_NONE("none_tips", 0),
    TIPS_TYPE_WEEKLY_REPORT("weekly_report", 1),
    TIPS_TYPE_TARGET_SET("target_set", 2),
    TIPS_TYPE_LOGIN("login", 3),
    TIPS_TYPE_NOTIFICATION("notification", 4),
    TIPS_TYPE_STATURE("stature", 5);


    companion object {
        /**
         * Scans the entries in declaration order; findNameByIndex(3) gives "login", and an index
         * no entry holds, such as 6 or -1, gives null.
         */
        fun findNameByIndex(index: Int): String? {
            for (tipType in values()) {
                if (tipType.index == index) {
                    return tipType.names
                }
            }
            return null
        }
    }

}
