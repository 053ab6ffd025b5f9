/*
 * Five states for a rookie step-game user; the last marks an old user rather than a day-based
 * state.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean

enum class StepRookieStatus{

    NO_TODAY_WITH_TOMORROW_NONE_ENROLLED, //没今天有明天未报名
    NO_TODAY_WITH_TOMORROW_ENROLLED, //没今天有明天已报名
    WITH_TODAY_GOING,//有今天进行中
    WITH_TODAY_COMPLETED,//有今天结束

    STEP_GAME_OLD_USER, //老用户
}
