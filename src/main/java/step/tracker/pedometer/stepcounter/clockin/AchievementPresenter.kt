/*
 * Fetches achievements through the HTTP DAO and hands them to the view. A successful result is
 * also stored in UserClockInCache, and a failed request falls back to that cached list.
 */
package step.tracker.pedometer.stepcounter.clockin

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.IAchievementDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.bean.AchievementParam
import step.tracker.pedometer.stepcounter.data.dao.http.bean.TotalAchievementBean

class AchievementPresenter(view: AchievementContract.View?) : AchievementContract.Presenter {

    var view: AchievementContract.View? = null
    var dao: IAchievementDao? = null

    init {
        this.view = view
        // When the factory gives no DAO, loadAchievements does nothing and the view is never
        // called.
        this.dao = STHttpDaoFactory.getAchievementDao()
    }

    override fun loadAchievements() {
        dao?.getAchievementAsync(AchievementParam(), object : HttpLoadCallback<TotalAchievementBean> {
            override fun onLoaded(model: TotalAchievementBean?) {
                // A null model or null list leaves both the view and the cache untouched.
                model ?: return
                val achievement = model.achievement ?: return
                view?.showAchievements(achievement)
                UserClockInCache.setAchievements(achievement)
            }

            override fun onFailed(exception: HttpFailedException?) {
                // The cached list may itself be null, for example when no load has ever succeeded.
                view?.showAchievements(UserClockInCache.getAchievements())
            }
        })
    }

}
