/*
 * Animation contract whose methods all default to doing nothing, and isRunning to false, so
 * implementers override only what they need.
 */
package step.tracker.pedometer.stepcounter.reform.main.achieve

import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean

interface IAchieveAnim {
    fun setAchieveData(resBean: AchievementResBean) {}
    fun setAnimationListener(listener: AchieveAnimationHelper.AchieveAnimationListener) {}

    fun start() {}
    fun stop() {}

    fun isRunning(): Boolean = false
}
