/*
 * Drives the home screen's flower tasks, tips and achievement display, sitting between
 * IMainOptView and MainOptModel. Screen events are passed to the model, which is built with this
 * presenter and reports back through the IMainOptPresenter callbacks. Those callbacks update the
 * view, hide its loading indicator or pick an error toast. Achievements are handled two ways:
 * loadAchievement reads unshown achievements from the database on an IO thread, while
 * calculateNextAchievement compares stored progress counters to pick the nearest upcoming
 * milestone.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.presenter

import com.daltedex.business.bbase
import com.daltedex.business.utils.SharePreUtils
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.db.bean.TodayAchievementShow
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.reform.main.achieve.AchieveAnimationHelper
import step.tracker.pedometer.stepcounter.reform.main.achieve.EmptyAchieveAnimImpl
import step.tracker.pedometer.stepcounter.reform.main.achieve.IAchieveAnim
import step.tracker.pedometer.stepcounter.reform.main.home.model.MainOptModel
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.HomeFlowerStatus
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsActionType
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsDesc
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsType
import step.tracker.pedometer.stepcounter.reform.main.home.view.IMainOptView
import step.tracker.pedometer.stepcounter.service.DataSyncService
import step.tracker.pedometer.stepcounter.taskcenter.base.BasePresenter
import step.tracker.pedometer.stepcounter.taskcenter.model.FlowerTaskHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.utils.AchievementHelper
import step.tracker.pedometer.stepcounter.utils.NetworkUtil
import step.tracker.pedometer.stepcounter.utils.StringUtil

class MainOptPresenter : BasePresenter<IMainOptView>(), IMainOptPresenter {
    companion object {
        private const val STATE_IDLE = 0
        private const val STATE_LOADING = 1
        private const val STATE_DONE = 2
        private const val STATE_ERROR = 3
    }

    /**
     * Builds the animation on first call and caches it in achieveAnim. AbTest.isNeverEnabled()
     * selects the empty implementation; otherwise an AchieveAnimationHelper is bound to the
     * current context. Until this runs, isAchieveAnimRunning returns false and onPause does
     * nothing to the animation.
     */
    fun getAchieveAnim(): IAchieveAnim? {
        if (achieveAnim == null) {
            achieveAnim =
                if (AbTest.isNeverEnabled()) EmptyAchieveAnimImpl() else AchieveAnimationHelper(
                    getContext()
                )
        }
        return achieveAnim
    }

    private var achieveAnim: IAchieveAnim? = null
    /**
     * Created with this presenter so the model can report results back through the
     * IMainOptPresenter callbacks.
     */
    private val model = MainOptModel(this)

    /**
     * Both checks are answered entirely by the model's tips state.
     */
    fun hasFlowerReward():Boolean{
        return model.hasActiveTips()
    }

    fun hasFlowerReady():Boolean{
        return model.hasTipsToShow()
    }

    fun isAchieveAnimRunning() = achieveAnim?.isRunning() == true

    fun pauseAchieveAnim(){
        achieveAnim?.start()
    }

    override fun refresh() {
        model.resetMainTips()
    }

    override fun onTipsAction(action: MainTipsActionType, tipsType: MainTipsType?) {
        model.handleTipsAction(action,tipsType)
    }

    override fun onResume() {
        model.loadCheckInStatus()
    }

    override fun showProgress(progress:Int, total:Int){
        getView()?.updateProgress(progress,total)
    }

    override fun onFlowerTaskDone(bean: FlowerTaskBean?) {
        getView()?.hideLoading()
    }

    override fun onFlowerStatusChanged(status: HomeFlowerStatus, time: Long, duration: Long) {
        getView()?.showFlowerStatus(status, time, duration)
    }

    override fun showTips(tips: MainTipsDesc?) {
        getView()?.showTips(tips)
    }

    /**
     * The error text is not shown. The loading indicator is hidden first, and the toast is chosen
     * only by whether a network is currently available.
     */
    override fun onRequestError(errorInfo: String?) {
        getView()?.hideLoading()
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            getView()?.showToast(getContext()?.getString(R.string.https_request_error),false)
        } else {
            getView()?.showToast(getContext()?.getString(R.string.network_error_please_try_again),false)
        }
    }

    override fun updateProgress(progress: Int, total: Int) {
        calculateNextAchievement(progress,total)
    }

    /**
     * The progress argument is ignored; achievements come from the database instead.
     */
    override fun showAchievements(progress: Int) {
        loadAchievement()
    }

    override fun checkTaskCenter() {
        if (TaskCenterABHelper.isVariantEnabled()){
            model.loadFlowerStatus()
        }
    }

    /**
     * Tag names are applied first, then the whole list is logged as JSON.
     */
    override fun handleFlowerTasks(tasks: ArrayList<FlowerTaskBean>?) {
        FlowerTaskHelper.setTagNames(tasks,getContext())
        bbase.logDebug("flower_pop flower task pops:"+Gson().toJson(tasks))
    }

    override fun onFlowerTaskFailed(bean: FlowerTaskBean?) {
        getView()?.hideLoading()
    }

    /**
     * Order matters. A logged-out user is sent to login with source "mainflower" and nothing else
     * happens. When offline, a toast is shown without the loading indicator. Only then is loading
     * shown and the claim sent; the done, failed and error callbacks each hide the indicator.
     */
    override fun collectFlowerTask(bean: FlowerTaskBean?) {
        if (!STLoginManager.getInstance().isLoggedIn()) {
            STNavigator.startLoginFromSource(getContext(), "mainflower")
            return
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            getView()?.showToast(getContext()?.getString(R.string.network_error_please_try_again),false)
        } else {
            getView()?.showLoading("")
            model.claimTaskReward(bean)
        }
    }

    override fun onLoadError(errorInfo: String?) {
        getView()?.hideLoading()
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            getView()?.showToast(getContext()?.getString(R.string.https_request_error),false)
        } else {
            getView()?.showToast(getContext()?.getString(R.string.network_error_please_try_again),false)
        }
    }

    override fun onDestroy() {
        model.pauseFlowerTasks()
    }

    /**
     * Stops the animation and releases the model, but the cached animation object is kept for the
     * next start.
     */
    fun onPause(){
        achieveAnim?.stop()
        model.release()
    }

    /**
     * Emits at most one achievement from an IO thread to the main thread, where the consumer shows
     * it and then disposes the subscription.
     */
    private fun loadAchievement(){
        var disposable: Disposable? = null
        disposable = Observable.create<AchievementResBean> { emitter ->
            var achievement: AchievementResBean? = null
            var achievements = STDbUtils.queryAllAchievements()
            if (achievements != null) {
                val list: ArrayList<TodayAchievementShow> = ArrayList()
                achievements.forEach {
                    if (!it.isHas_show) {
                        list.add(it)
                    }
                }
                if (list.size > 0) {
                    // Only the last unshown entry is displayed. With unshown entries [B, C], C is
                    // shown, and both B and C are marked shown below.
                    val achievementShow: TodayAchievementShow? = list[list.size - 1]
                    achievement = AchievementHelper.findAchievement(
                        achievementShow?.achievement_name,
                        achievementShow?.achievement_level ?: 0
                    )
                    // Entries are marked only when a matching achievement exists, so an unknown
                    // name leaves every unshown entry for a later call.
                    if (achievement != null) {
                        list.forEach {
                            it.setHas_show(true)
                            DbHelper.getInstance().update(it)
                        }
                    }
                }
                if (achievement != null) {
                    emitter.onNext(achievement!!)
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<AchievementResBean>() {
                getView()?.showAchievement(it)
                disposable?.let {
                    if (!it.isDisposed)
                        it.dispose()
                }
            })
    }

    /**
     * updateProgress passes its progress and total here as lastRecordedSteps and todaySteps. Four
     * candidates (steps_per_day, level, total_distance and combo) each give a gap to their next
     * milestone, and the smallest positive gap wins.
     */
    private fun calculateNextAchievement(lastRecordedSteps: Int, todaySteps: Int) {

        var currentClosestType = 0
        // The steps_per_day candidate is the default: type 0, its stored progress and its gap.
        var resultProgress = SharePreUtils.getInstance().getInt("NEAREST_MAX_STEP_PROGRESS", 0)
        val nextStepsValue = AchievementHelper.getNextStepsValue(resultProgress)
        var nearestDiff = nextStepsValue - resultProgress

        var totalSteps = SharePreUtils.getInstance().getInt("TOTAL_STEPS", 0)

        // The stored total is raised to today's steps when it lags; for example, stored 8000 with
        // today 9000 gives 9000.
        if (totalSteps < todaySteps) {
            totalSteps = todaySteps
        }

        val nextLevelValue =
            AchievementHelper.getNextLevelValue(SharePreUtils.getInstance().getInt("LAST_LEVEL", 1))
        val nearestLevelDiff = nextLevelValue - totalSteps

        val totalDistance = SharePreUtils.getInstance().getInt("TOTAL_DISTANCE", 0)
        val nextDistanceValue = AchievementHelper.getDistanceMilestone(totalDistance.toFloat())
        // Height falls back from the earliest history record to the latest BMI record, and a value
        // of zero or below counts as unknown.
        var height = STDbUtils.queryEarliestHistory()?.height ?: 0f
        if (height <= 0f) {
            height = STDbUtils.queryLatestBmi()?.heightInCm ?: 0f
        }
        // remaining distance expressed in steps, 170 cm is used when no height is known
        val nearestDistanceDiff = StringUtil.calculateSteps(
            if (height <= 0f) 170f else height,
            (nextDistanceValue - totalDistance).toFloat()
        )


        val nearestComboProgress = SharePreUtils.getInstance().getInt("NEAREST_COMBO_PROGRESS", 0)
        val nextComboValue = AchievementHelper.getNextComboValue(nearestComboProgress)
        val nearestComboDiff = nextComboValue - nearestComboProgress

        // keep the type whose remaining gap is the smallest positive one
        if (nearestLevelDiff in 1 until nearestDiff) {
            resultProgress = totalSteps
            nearestDiff = nearestLevelDiff
            currentClosestType = 1
        }
        if (nearestDistanceDiff in 1 until nearestDiff) {
            currentClosestType = 2
            // The distance progress is kept in its own units, even though its gap was compared in
            // steps.
            resultProgress = totalDistance
            nearestDiff = nearestDistanceDiff
        }
        // Combo is chosen when exactly one remains and the current gap exceeds 50000; nearestDiff
        // is left unchanged.
        if (nearestComboDiff in 1..1 && nearestDiff > 50000) {
            resultProgress = nearestComboProgress
            currentClosestType = 3
        }
        // A negative gap can only come from the initial steps_per_day value, since later
        // candidates need a gap of at least 1. For example, next 10000 with stored 12000 gives
        // -2000 and falls back to combo.
        if (currentClosestType != 3 && nearestDiff < 0) {
            currentClosestType = 3
            resultProgress = nearestComboProgress
        }

        var achievement: AchievementResBean? = null
        when (currentClosestType) {
            0 -> achievement = AchievementHelper.findAchievement("steps_per_day", nextStepsValue)
            1 -> achievement = AchievementHelper.findAchievement("level", nextLevelValue)
            2 -> achievement = AchievementHelper.findAchievement("total_distance", nextDistanceValue)
            3 -> achievement = AchievementHelper.findAchievement("combo", nextComboValue)
        }

        getView()?.showAchievementAt(achievement, resultProgress)


        // The background recalculation starts only when todaySteps is not below lastRecordedSteps,
        // and it runs on a new plain thread.
        if (todaySteps >= lastRecordedSteps) {
            Thread {
                DataSyncService.startCalculateAchievement(bbase.getApplication())
            }.start()
        }

    }


}
