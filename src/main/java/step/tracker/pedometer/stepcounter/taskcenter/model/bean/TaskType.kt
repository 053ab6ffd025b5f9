/*
 * Maps each task to a string name and a consecutive integer code from 0 to 12, with a lookup from
 * code back to name.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean

enum class TaskType(var names: String, var values: Int) {
    /**
     * watch_video_ball_01 and daily_checkin_01 match the path segments TaskCenterHttpDaoImpl
     * requests under /incentive/task/.
     */
    TASK_VEEU_WATCH("watch_video_ball_01", 0),

    TASK_DAILY_SIGN("daily_checkin_01", 1),
    TASK_SEVEN_DAY_SIGN("check_in", 2),
    TASK_USER_FIRST_LOGIN("login", 3),
    TASK_OPEN_PUSH("push", 4),
    TASK_SET_STATURE("stature", 5),
    TASK_DAILY_TARGET("target", 6),
    TASK_COURSE_WORKOUT("warm_up", 7),
    TASK_WATCH_FEEDS("video", 8),
    TASK_TIME_REWARD("period", 9),
    TASK_LIGHT_UP_BADGE("combo", 10),
    TASK_STEP_LEVEL("level", 11),

    TASK_ALL("all", 12);

    companion object {
        /**
         * Linear scan; 9 gives "period", 12 gives "all", and anything outside 0..12 gives null.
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
