/*
 * Lists the flower tasks, each with a string name, a step threshold, a coin amount and a display
 * sort key.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean

/**
 * sort covers 1 to 12 once each but differs from declaration order, so ordering by sort needs an
 * explicit sort rather than ordinal.
 */
enum class FlowerTaskType(var names: String, var steps: Int, var coins: Int, var sort: Int) {

    /**
     * Only the three step_ entries have a non-zero steps value.
     */
    FLOWER_TASK_SIGN("checkin", 0, 28, sort = 2),
    FLOWER_TASK_STEP_500("step_500", 500, 5, sort = 4),
    FLOWER_TASK_STEP_1000("step_1000", 1000, 10, sort = 5),
    FLOWER_TASK_STEP_2000("step_2000", 2000, 20, sort = 6),

    FLOWER_TASK_USER_FIRST_LOGIN("login", 0, 100, sort = 1),
    FLOWER_TASK_OPEN_PUSH("push", 0, 100, sort = 9),
    FLOWER_TASK_SET_STATURE("stature", 0, 50, sort = 8),
    FLOWER_TASK_DAILY_TARGET("target", 0, 50, sort = 7),
    FLOWER_TASK_COURSE_WORKOUT("warm_up", 0, 50, sort = 12),

    FLOWER_TASK_TIME_REWARD("period", 0, 15, sort = 3), //定时奖励
    FLOWER_TASK_LIGHT_UP_BADGE("combo", 0, 50, sort = 10),
    FLOWER_TASK_STEP_LEVEL("level", 0, 60, sort = 11),

}
