/*
 * A no-op IAchieveAnim: each call is ignored and isRunning always returns false, so it can stand
 * in wherever no animation should play.
 */
package step.tracker.pedometer.stepcounter.reform.main.achieve

import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean

class EmptyAchieveAnimImpl: IAchieveAnim {
    override fun setAchieveData(resBean: AchievementResBean) {
        // do nothing
    }

    override fun setAnimationListener(listener: AchieveAnimationHelper.AchieveAnimationListener) {
        // do nothing
    }

    override fun start() {
        // do nothing
    }

    override fun stop() {
        // do nothing
    }

    override fun isRunning(): Boolean {
        return false
    }
}
