/*
 * Pairs a view that shows a possibly null achievement list with a presenter that starts loading
 * it.
 */
package step.tracker.pedometer.stepcounter.clockin

import step.tracker.pedometer.stepcounter.data.dao.http.bean.TotalAchievementBean

interface AchievementContract {

    interface View {
        fun showAchievements(achievements: List<TotalAchievementBean.AchievementBean>?)
    }

    interface Presenter {
        fun loadAchievements()
    }

}
