/*
 * Declares the callbacks a home-screen view implements on top of IBaseView, so that code holding
 * it can push step progress against a total, achievement beans (optionally with a position), tips
 * and a timed flower status.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.view

import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.HomeFlowerStatus
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsDesc
import step.tracker.pedometer.stepcounter.taskcenter.base.IBaseView

interface IMainOptView : IBaseView {

    fun updateProgress(progress: Int, total: Int)

    fun showAchievement(bean: AchievementResBean?)

    fun showAchievementAt(bean: AchievementResBean?, position: Int)

    fun showTips(tips: MainTipsDesc?)

    fun showFlowerStatus(status: HomeFlowerStatus, time: Long, duration: Long)
}
