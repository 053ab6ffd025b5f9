/*
 * Loads and caches the home screen's check-in progress, task list, coin rewards, flower status and
 * flower task list, and reports each result to the presenter. A full load starts at
 * loadCheckInStatus, which then runs loadTaskList, then fetchCoinRewardsForType, then
 * loadFlowerTasks; each step starts the next whether its request succeeded or failed. Most
 * successful responses are turned into JSON with Gson and stored under fixed preference keys on a
 * short-lived thread. Claiming a flower task picks a reward endpoint by task type and reports
 * completion or an error to the presenter. The two flower helpers exist only when the task-center
 * variant is enabled, so their calls do nothing otherwise.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.daltedex.business.bbase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.bean.CommonBean
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.HomeFlowerStatus
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsActionType
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsDesc
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsType
import step.tracker.pedometer.stepcounter.reform.main.home.presenter.MainOptPresenter
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler
import step.tracker.pedometer.stepcounter.taskcenter.model.FlowerStepTaskHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.FlowerTaskHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CheckInInfo
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinRewards
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerBubbleRewardBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskStatusBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodReward
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodRewardResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.taskcenter.model.http.TaskCenterHttpDaoImpl
import step.tracker.pedometer.stepcounter.utils.StepHelper
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils

/**
 * Every presenter call uses a safe call, so with a null presenter the requests still run and the
 * caches are still written, but no result is shown.
 */
class MainOptModel(private val presenter: MainOptPresenter?) {

    private var taskHttpDao: TaskCenterHttpDaoImpl? = null
    private var tipsHelper: MainTipsHelper? = null
    /**
     * Stays null unless TaskCenterABHelper.isVariantEnabled() was true when this model was built.
     */
    private var flowerTaskHelper: HomeFlowerTaskHelper? = null
    private var flowerStepTaskHelper: FlowerStepTaskHelper? = null

    /**
     * Resolved once through the ARouter path when the model is built, then passed to the flower
     * task sorting in loadFlowerTasks.
     */
    private val taskCompletedService =
        ARouter.getInstance().build("/main/task_completed_service").navigation() as TaskCompletedService


    init {
        tipsHelper = MainTipsHelper()
        // Tips reach the presenter only through this listener; release() clears it so later loads
        // are not delivered.
        tipsHelper?.setListener(object : MainTipsHelper.MainTipsListener {
            override fun onTipsLoaded(mainTipsType: MainTipsDesc) {
                presenter?.showTips(mainTipsType)
            }
        })
        taskHttpDao = TaskCenterHttpDaoImpl()

        // The variant is checked only here, so if it changes later the flower helpers are neither
        // created nor dropped.
        if (TaskCenterABHelper.isVariantEnabled()) {
            flowerTaskHelper = HomeFlowerTaskHelper()
            flowerStepTaskHelper = FlowerStepTaskHelper()
        }
    }

    fun hasActiveTips(): Boolean = tipsHelper?.checkNotificationsEnabled() ?: false

    fun hasTipsToShow(): Boolean = tipsHelper?.isNotificationsEnabled ?: false

    fun resetMainTips() {
        tipsHelper?.refreshTips()
    }

    fun handleTipsAction(actionType: MainTipsActionType, type: MainTipsType?) {
        tipsHelper?.recordTipsAction(actionType, type)
    }

    /**
     * Start of the load chain; a logged-out user gets progress 0 of 7 and skips the check-in
     * request, but the rest of the chain still runs.
     */
    fun loadCheckInStatus() {
        if (!STLoginManager.getInstance().isLoggedIn()) {
            presenter?.showProgress(0, 7)
            loadTaskList()
            return
        }

        taskHttpDao?.getCheckInInfo(object : HttpLoadCallback<CheckInInfo> {
            override fun onLoaded(t: CheckInInfo?) {
                // Index of the last sub-task in the leading run of completed ones
                var progress = -1
                val subTasks = t?.extra?.subTasks
                if (subTasks != null && subTasks.isNotEmpty()) {
                    for (subTask in subTasks) {
                        if (subTask.isCompleted) {
                            progress++
                        } else {
                            break
                        }
                    }
                    // Turns the last index into a count of leading completed sub-tasks: for [done,
                    // done, not done, done] progress reaches 1, stops at the third, then becomes
                    // 2, shown as 2 of 7; if the first is not done it goes from -1 to 0.
                    progress++
                    presenter?.showProgress(progress, 7)
                    // The flower helper and the cache below are updated only when the response has
                    // sub-tasks.
                    flowerTaskHelper?.updateFromCheckIn(t)

                    Thread {
                        val json = Gson().toJson(t)
                        BaseSPHandler.getInstance().putString("TASK_CENTER_CHECK_IN_CACHE", json)
                    }.start()
                } else {
                    // Covers a null response, a null extra and an empty sub-task list alike.
                    presenter?.showProgress(0, 7)
                }

                // Runs on both branches so the task list loads even without check-in data.
                loadTaskList()
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.showProgress(0, 7)
                loadTaskList()
            }
        })
    }

    /**
     * Any response that reaches onLoaded counts as success; the helper's current task, not a task
     * argument, is reported as done, and today's date is stored under the coins key.
     */
    private fun claimDailySignReward() {
        taskHttpDao?.postTask(TaskType.TASK_DAILY_SIGN.names, "", object : HttpLoadCallback<TaskResult> {
            override fun onLoaded(t: TaskResult?) {
                presenter?.onFlowerTaskDone(flowerTaskHelper?.getCurrentTask())
                flowerTaskHelper?.setCheckInComplete(true)
                BaseSPHandler.getInstance().putString("TASK_CENTER_TODAY_GET_COINS", TimeZoneUtils.getTodayDate())
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.onRequestError("")
            }
        })
    }

    /**
     * The cached status is shown at once, then replaced by the server result; a failed request
     * leaves the cached view in place.
     */
    fun loadFlowerStatus() {
        val cachedStatus = getFlowerStatusFromCache()
        applyFlowerStatus(cachedStatus)

        val today = STDbUtils.getTodayDate()
        taskHttpDao?.getFlowerStatus(today, object : HttpLoadCallback<FlowerTaskStatusBean> {
            override fun onLoaded(t: FlowerTaskStatusBean?) {
                if (t != null) {
                    // The cache is written only when taskStatus is present, while the status is
                    // applied right away on the callback thread without waiting for the write.
                    Thread {
                        if (t.taskStatus != null) {
                            val json = Gson().toJson(t)
                            BaseSPHandler.getInstance().putString("TASK_CENTER_FLOWER_STATUS_CACHE", json)
                        }
                    }.start()
                    applyFlowerStatus(t)
                }
            }

            override fun onFailed(e: HttpFailedException?) { }
        })
    }

    /**
     * Returns null when logged out, when nothing is cached, or when the stored JSON fails to
     * parse.
     */
    private fun getFlowerStatusFromCache(): FlowerTaskStatusBean? {
        if (!STLoginManager.getInstance().isLoggedIn()) return null

        var statusBean: FlowerTaskStatusBean? = null
        val json = BaseSPHandler.getInstance().getStringOrDefault("TASK_CENTER_FLOWER_STATUS_CACHE", "")
        if (!TextUtils.isEmpty(json)) {
            try {
                statusBean = Gson().fromJson(json, object : TypeToken<FlowerTaskStatusBean?>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return statusBean
    }

    /**
     * Always tells the presenter something except when the bean exists but its taskStatus is null;
     * then the presenter is not called.
     */
    private fun applyFlowerStatus(statusBean: FlowerTaskStatusBean?) {
        if (!STLoginManager.getInstance().isLoggedIn()) {
            presenter?.onFlowerStatusChanged(HomeFlowerStatus.FLOWER_STATUS_NORMAL, 0, 0)
            return
        }

        if (statusBean != null) {
            val status = statusBean.taskStatus
            if (status != null) {
                // Replaces serverTime with the device clock in seconds, so cached and fresh beans
                // are both judged against the current time.
                status.serverTime = System.currentTimeMillis() / 1000
                // A dead flower wins over every other state.
                if (status.isDead > 0) {
                    presenter?.onFlowerStatusChanged(HomeFlowerStatus.FLOWER_STATUS_RESCUER, 0, 0)
                } else if (status.isFullLevel == 0 && status.todayWaterCount < 10) {
                    // The cooldown is 30 minutes: with last watering at 1000 s, a time of 2900 s
                    // gives 1900 > 1800 and so WATER, while 2500 s gives WAIT_WATER with both
                    // times so the presenter can count down; a last watering at or after now also
                    // gives WATER.
                    if (status.serverTime - status.lastRealWaterTime > 30 * 60 || status.serverTime <= status.lastRealWaterTime) {
                        presenter?.onFlowerStatusChanged(HomeFlowerStatus.FLOWER_STATUS_WATER, 0, 0)
                    } else {
                        presenter?.onFlowerStatusChanged(HomeFlowerStatus.FLOWER_STATUS_WAIT_WATER, status.lastRealWaterTime, status.serverTime)
                    }
                } else {
                    presenter?.onFlowerStatusChanged(HomeFlowerStatus.FLOWER_STATUS_NORMAL, 0, 0)
                }
            }
        } else {
            presenter?.onFlowerStatusChanged(HomeFlowerStatus.FLOWER_STATUS_NORMAL, 0, 0)
        }
    }

    /**
     * Does nothing when the variant is off, which also ends the load chain there.
     */
    private fun loadFlowerTasks() {
        if (!TaskCenterABHelper.isVariantEnabled()) return

        var disposable: Disposable? = null
        // The task list is built on an io thread because it reads step data from the database, and
        // it is delivered on the main thread.
        disposable = Observable.create(ObservableOnSubscribe<ArrayList<FlowerTaskBean>> { emitter ->
            val todayStepCount = StepHelper().getCurrentStepCount()
            val yesterdayStepList = STDbUtils.queryStepDataByDay(STDbUtils.getYesterdayDate())
            // Uses the first row stored for yesterday, or 0 when there are none.
            val yesterdayStepCount = if (yesterdayStepList != null && yesterdayStepList.isNotEmpty()) yesterdayStepList[0].step else 0
            // The helper's current task is passed in only when hasAvailableFlowerTask() is false;
            // otherwise null is passed.
            val flowerTask = if (flowerTaskHelper?.hasAvailableFlowerTask() == true) null else flowerTaskHelper?.getCurrentTask()
            val allTasks = FlowerTaskHelper.calAllTaskWithAutoSort(flowerTask, todayStepCount, yesterdayStepCount, taskCompletedService, bbase.getApplication())
            // A null result emits nothing, so the presenter gets no call for this load.
            if (allTasks != null) {
                emitter.onNext(allTasks)
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ArrayList<FlowerTaskBean>> { tasks ->
                    if (tasks.isNotEmpty()) {
                        // The helper is reset only for a non-empty list, but the presenter
                        // receives the list either way.
                        flowerTaskHelper?.reset()
                    }
                    presenter?.handleFlowerTasks(tasks)
                    // Read through the captured var because the subscription is assigned only
                    // after subscribe() returns; it is disposed after the first list arrives.
                    val current = disposable
                    if (current != null && !current.isDisposed) {
                        current.dispose()
                    }
                })
    }

    /**
     * A null task is ignored; otherwise the task type decides which endpoint is called.
     */
    fun claimTaskReward(task: FlowerTaskBean?) {
        if (task == null) return
        val taskType = task.taskType
        when {
            taskType == FlowerTaskType.FLOWER_TASK_SIGN.names -> claimDailySignReward()
            taskType == FlowerTaskType.FLOWER_TASK_STEP_500.names || taskType == FlowerTaskType.FLOWER_TASK_STEP_1000.names || taskType == FlowerTaskType.FLOWER_TASK_STEP_2000.names -> {
                taskHttpDao?.postFlowerBubbleReward(task.taskType, object : HttpLoadCallback<FlowerBubbleRewardBean> {
                    override fun onLoaded(t: FlowerBubbleRewardBean?) {
                        // A null response reports neither success nor error.
                        if (t != null) {
                            // Error code 77031 is handled exactly like 0: the task is reported
                            // done, marked as rewarded, and passed to the step task helper.
                            if (t.errorCode == 0 || t.errorCode == 77031) {
                                presenter?.onFlowerTaskDone(task)
                                task.setHasGotRewards(true)
                                flowerStepTaskHelper?.updateStepTask(task)
                            } else {
                                presenter?.onLoadError("")
                            }
                        }
                    }

                    override fun onFailed(e: HttpFailedException?) {
                        presenter?.onLoadError("")
                    }
                })
            }
            taskType == FlowerTaskType.FLOWER_TASK_TIME_REWARD.names -> claimTimeReward(task)
            // The count sent is rewardTimes plus one, capped at 10: rewardTimes 3 sends 4, and 12
            // sends 10.
            taskType == FlowerTaskType.FLOWER_TASK_LIGHT_UP_BADGE.names -> submitTaskReward(task, task.taskType, (if (task.rewardTimes < 9) task.rewardTimes else 9) + 1)
            // Capped at 8 the same way: rewardTimes 7 or more sends 8.
            taskType == FlowerTaskType.FLOWER_TASK_STEP_LEVEL.names -> submitTaskReward(task, task.taskType, (if (task.rewardTimes < 7) task.rewardTimes else 7) + 1)
            else -> submitTaskReward(task, task.taskType, 0)
        }
    }

    /**
     * The period reward request is started but not waited for; the chain goes on from the task
     * list callbacks.
     */
    fun loadTaskList() {
        loadPeriodReward()
        taskHttpDao?.getTaskCenterInfo(object : HttpLoadCallback<Tasks> {
            override fun onLoaded(t: Tasks?) {
                Thread {
                    if (t?.data != null) {
                        val json = Gson().toJson(t)
                        BaseSPHandler.getInstance().putString("TASK_CENTER_TASK_LIST_CACHE", json)
                    }
                }.start()

                // The chain always asks for TASK_ALL, so this caller always writes the rewards
                // cache when data is present.
                fetchCoinRewardsForType(TaskType.TASK_ALL.names)
            }

            override fun onFailed(e: HttpFailedException?) {
                fetchCoinRewardsForType(TaskType.TASK_ALL.names)
            }
        })
    }

    /**
     * Logged-out users skip the rewards request and go straight to the flower tasks.
     */
    private fun fetchCoinRewardsForType(type: String) {
        if (!STLoginManager.getInstance().isLoggedIn()) {
            loadFlowerTasks()
            return
        }

        taskHttpDao?.getCoinRewards(type, object : HttpLoadCallback<CoinRewards> {
            override fun onLoaded(t: CoinRewards?) {
                Thread {
                    // Only the full TASK_ALL response is cached; a filtered type would not replace
                    // it.
                    if (t?.data != null && TextUtils.equals(type, TaskType.TASK_ALL.names)) {
                        val json = Gson().toJson(t)
                        BaseSPHandler.getInstance().putString("TASK_CENTER_TASK_REWARDS_CACHE", json)
                    }
                }.start()
                loadFlowerTasks()
            }

            override fun onFailed(e: HttpFailedException?) {
                loadFlowerTasks()
            }
        })
    }

    /**
     * The response body is not checked; on success the period reward is loaded again so its cache
     * follows the claim.
     */
    private fun claimTimeReward(task: FlowerTaskBean) {
        taskHttpDao?.postPeriodReward(2, object : HttpLoadCallback<PeriodRewardResult> {
            override fun onLoaded(t: PeriodRewardResult?) {
                presenter?.onFlowerTaskDone(task)
                BaseSPHandler.getInstance().putString("TASK_CENTER_TODAY_GET_COINS", TimeZoneUtils.getTodayDate())
                loadPeriodReward()
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.onLoadError("")
            }
        })
    }

    private fun submitTaskReward(task: FlowerTaskBean, type: String?, taskRewardTimes: Int) {
        taskHttpDao?.postCoinReward(type, taskRewardTimes, object : HttpLoadCallback<CommonBean> {
            override fun onLoaded(t: CommonBean?) {
                // Error code 77002 counts as success, like 0; any other code or a null response is
                // reported as a load error.
                if (t != null && (t.error_code == 0 || t.error_code == 77002)) {
                    presenter?.onFlowerTaskDone(task)
                    BaseSPHandler.getInstance().putString("TASK_CENTER_TODAY_GET_COINS", TimeZoneUtils.getTodayDate())
                } else {
                    presenter?.onLoadError("")
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                presenter?.onLoadError("")
            }
        })
    }

    /**
     * Unlike the other caches, this one is written on the callback thread, and failures are
     * ignored.
     */
    private fun loadPeriodReward() {
        taskHttpDao?.getPeriodReward(2, object : HttpLoadCallback<PeriodReward> {
            override fun onLoaded(t: PeriodReward?) {
                if (t?.data != null) {
                    val json = Gson().toJson(t)
                    BaseSPHandler.getInstance().putString("TASK_CENTER_TIME_REWARD_CACHE", json)
                }
            }

            override fun onFailed(e: HttpFailedException?) { }
        })
    }

    /**
     * Only the flower helper is released here; the tips listener stays attached until release().
     */
    fun pauseFlowerTasks() {
        flowerTaskHelper?.release()
    }

    /**
     * Detaches the tips listener and clears the flower helper; requests already in flight can
     * still call the presenter.
     */
    fun release() {
        tipsHelper?.clearListener()
        flowerTaskHelper?.clear()
    }
}
