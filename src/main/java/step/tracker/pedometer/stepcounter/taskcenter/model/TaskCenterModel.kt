/*
 * Wraps the task-center HTTP calls made through TaskCenterHttpDaoImpl and hands each result or
 * failure message to an optional TaskCenterPresenter. Some responses are also saved as Gson JSON
 * strings in BaseSPHandler, and the cache getters read them back. Some success paths start further
 * calls: a logged-in checkDailySign, when the A/B variant is on, leads to queryTaskList, which
 * then calls queryTaskRewards for TASK_ALL. Successful coin claims write today's date under
 * TASK_CENTER_TODAY_GET_COINS, and notify the presenter of the flower task when a FlowerTaskBean
 * is passed. The flower task list is built on an RxJava io thread and shown on the main thread.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model

import android.content.Context
import android.text.TextUtils
import com.daltedex.business.bbase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.bean.CommonBean
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CheckInInfo
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinRewards
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerBubbleRewardBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodReward
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodRewardResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.WatchVideoBall
import step.tracker.pedometer.stepcounter.taskcenter.model.http.TaskCenterHttpDaoImpl
import step.tracker.pedometer.stepcounter.taskcenter.presenter.TaskCenterPresenter
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils

/**
 * Keeps no state besides the presenter and two helpers made once in init. If the presenter is
 * null, every result is dropped, but cache and date writes still happen.
 */
class TaskCenterModel(presenter: TaskCenterPresenter?) {
    /**
     * Nullable, so every callback reaches it through a safe call.
     */
    private val presenter: TaskCenterPresenter?
    private var httpDao: TaskCenterHttpDaoImpl? = null
    /**
     * Read only by markRewardsGot, which passes it the updated bean.
     */
    private var flowerStepHelper: FlowerStepTaskHelper? = null

    init {
        this.presenter = presenter
        // Set once here, yet declared as a nullable var, so each method copies it to a local val
        // and null-checks it before use.
        httpDao = TaskCenterHttpDaoImpl()
        flowerStepHelper = FlowerStepTaskHelper()
    }

    /**
     * Whether the list loads or fails, TASK_ALL rewards are requested next, so the reward display
     * is refreshed either way.
     */
    fun queryTaskList() {
        val httpDao = this.httpDao
        if (httpDao != null) {
            httpDao.getTaskCenterInfo(object : HttpLoadCallback<Tasks> {
                public override fun onLoaded(bean: Tasks?) {
                    presenter?.showTasks(bean)
                    // Called right after showTasks, so rewards come back after the list is already
                    // shown.
                    queryTaskRewards(TaskType.TASK_ALL.names)

                    //save cache
                    val thread = Thread(object : Runnable {
                        // Runs on a new thread after the presenter call, so JSON building and the
                        // preference write don't hold up the display. It stores only when bean and
                        // bean.data are both non-null, so an empty reply leaves the earlier cache
                        // in place.
                        public override fun run() {
                            if (bean != null && bean.data != null) {
                                val gson = Gson()
                                val jsonStr = gson.toJson(bean)
                                BaseSPHandler.getInstance()
                                    .putString("TASK_CENTER_TASK_LIST_CACHE", jsonStr)
                            }
                        }
                    })
                    thread.start()
                }

                public override fun onFailed(e: HttpFailedException?) {
                    // The message is null when no exception object arrives.
                    presenter?.showToast(if (e != null) e.message else null)
                    queryTaskRewards(TaskType.TASK_ALL.names)
                }
            })
        }
    }

    /**
     * One request with no caching: success goes to showRewardPoints and failure goes to showError.
     */
    fun queryRewardPoint() {
        val httpDao = this.httpDao
        if (httpDao != null) {
            httpDao.getRewardPoint(object : HttpLoadCallback<RewardPoint> {
                public override fun onLoaded(bean: RewardPoint?) {
                    presenter?.showRewardPoints(bean)
                }

                public override fun onFailed(e: HttpFailedException?) {
                    presenter?.showError(if (e != null) e.message else null)
                }
            })
        }
    }

    /**
     * Posts a coin reward for taskType and taskId. The position is only passed back to the
     * presenter, so it can update the right row.
     */
    fun completeTask(taskType: String?, taskId: Int, position: Int, flowerTaskBean: FlowerTaskBean?) {
        val httpDao = this.httpDao
        if (httpDao != null) {
            httpDao.postCoinReward(taskType, taskId, object : HttpLoadCallback<CommonBean> {
                public override fun onLoaded(commonBean: CommonBean?) {
                    // Codes 0 and 77002 both take the success path. Any other code, or a null
                    // body, goes to the else branch.
                    if (commonBean != null
                        && (commonBean.error_code == 0 || commonBean.error_code == 77002)
                    ) {
                        // The last argument tells the presenter whether a flower task started this
                        // claim.
                        presenter?.updateTaskState(taskType, position, flowerTaskBean != null)
                        if (flowerTaskBean != null) {
                            presenter?.onFlowerTaskComplete(flowerTaskBean)
                        }
                        // Stores today's date as the day coins were last granted.
                        // completeDailySign and claimPeriodReward write the same key.
                        BaseSPHandler.getInstance().putString(
                            "TASK_CENTER_TODAY_GET_COINS",
                            TimeZoneUtils.getTodayDate()
                        )
                    } else {
                        // A rejected claim sends an empty string, while onFailed below sends the
                        // exception's message.
                        presenter?.showMessage(taskType, "")
                    }
                }

                public override fun onFailed(e: HttpFailedException?) {
                    presenter?.showMessage(taskType, if (e != null) e.message else null)
                }
            })
        }
    }

    /**
     * Results are shown for any taskType, but only TASK_ALL replies are cached, so a narrower
     * query never overwrites the full rewards cache.
     */
    fun queryTaskRewards(taskType: String?) {
        val httpDao = this.httpDao
        if (httpDao != null) {
            httpDao.getCoinRewards(taskType, object : HttpLoadCallback<CoinRewards> {
                public override fun onLoaded(data: CoinRewards?) {
                    presenter?.showCoinRewards(taskType, data)

                    //save cache
                    val thread = Thread(object : Runnable {
                        public override fun run() {
                            // The checks run on the worker thread, and the data object is captured
                            // from the callback.
                            if (data != null && data.data != null && TextUtils.equals(
                                    taskType,
                                    TaskType.TASK_ALL.names
                                )
                            ) {
                                val gson = Gson()
                                val jsonStr = gson.toJson(data)
                                BaseSPHandler.getInstance().putString(
                                    "TASK_CENTER_TASK_REWARDS_CACHE",
                                    jsonStr
                                )
                            }
                        }
                    })
                    thread.start()
                }

                public override fun onFailed(e: HttpFailedException?) {
                    presenter?.showDialogMessage(taskType, if (e != null) e.message else null)
                }
            })
        }
    }

    /**
     * When logged out, no check-in request is made. With the A/B variant on, the task list still
     * loads; otherwise nothing happens.
     */
    fun checkDailySign() {
        if (!STLoginManager.getInstance().isLoggedIn) {
            if (TaskCenterABHelper.isVariantEnabled()) {
                queryTaskList()
            }
            return
        }
        val httpDao = this.httpDao
        if (httpDao != null) {
            httpDao.getCheckInInfo(object : HttpLoadCallback<CheckInInfo> {
                // Whether the check-in loads or fails, queryTaskList runs next when the variant is
                // on, so tasks load either way.
                public override fun onLoaded(checkInInfo: CheckInInfo?) {
                    val thread = Thread(object : Runnable {
                        public override fun run() {
                            if (checkInInfo != null) {
                                val gson = Gson()
                                val jsonStr = gson.toJson(checkInInfo)
                                BaseSPHandler.getInstance()
                                    .putString("TASK_CENTER_CHECK_IN_CACHE", jsonStr)
                            }
                        }
                    })
                    // The cache thread is started before showCheckInInfo runs, so the write and
                    // the display may overlap.
                    thread.start()
                    presenter?.showCheckInInfo(checkInInfo)
                    if (TaskCenterABHelper.isVariantEnabled()) {
                        queryTaskList()
                    }
                }

                public override fun onFailed(e: HttpFailedException?) {
                    presenter?.showSuccess(if (e != null) e.message else null)
                    if (TaskCenterABHelper.isVariantEnabled()) {
                        queryTaskList()
                    }
                }
            })
        }
    }

    /**
     * Posts the daily-sign task with an empty second argument, then reports the reward points.
     */
    fun completeDailySign(flowerTaskBean: FlowerTaskBean?) {
        val httpDao = this.httpDao
        if (httpDao != null) {
            httpDao.postTask(TaskType.TASK_DAILY_SIGN.names, "", object : HttpLoadCallback<TaskResult> {
                public override fun onLoaded(result: TaskResult?) {
                    // Falls back to 0 when the result or its task is missing. For example, a task
                    // with rewardPoint 50 gives setTaskStatus(50, …).
                    var point = 0
                    if (result != null && result.task != null) {
                        point = result.task.rewardPoint
                    }
                    // The boolean is true only when a flower task bean came with the request.
                    presenter?.setTaskStatus(point, flowerTaskBean != null)
                    if (flowerTaskBean != null) {
                        presenter?.onFlowerTaskComplete(flowerTaskBean)
                    }
                    BaseSPHandler.getInstance().putString(
                        "TASK_CENTER_TODAY_GET_COINS",
                        TimeZoneUtils.getTodayDate()
                    )
                }

                public override fun onFailed(e: HttpFailedException?) {
                    presenter?.showEmptyMessage(if (e != null) e.message else null)
                }
            })
        }
    }

    /**
     * One request with no caching: success goes to showWatchVideoBall and failure goes to
     * showInfo.
     */
    fun queryWatchVideoBall() {
        val httpDao = this.httpDao
        if (httpDao != null) {
            httpDao.getWatchVideoBall(object : HttpLoadCallback<WatchVideoBall> {
                public override fun onLoaded(data: WatchVideoBall?) {
                    presenter?.showWatchVideoBall(data)
                }

                public override fun onFailed(e: HttpFailedException?) {
                    presenter?.showInfo(if (e != null) e.message else null)
                }
            })
        }
    }

    /**
     * The auto flag is not used here; it is passed unchanged to showPeriodReward.
     */
    fun queryTimeReward(auto: Boolean) {
        val httpDao = this.httpDao
        if (httpDao != null) {
            httpDao.getPeriodReward(2, object : HttpLoadCallback<PeriodReward> {
                public override fun onLoaded(data: PeriodReward?) {
                    // Unlike the other caches, this write runs on the callback thread. It is
                    // skipped when data or data.data is null, but the presenter is still called
                    // with whatever arrived.
                    if (data != null && data.data != null) {
                        //缓存定时领取奖励信息
                        val jsonStr = Gson().toJson(data)
                        BaseSPHandler.getInstance().putString("TASK_CENTER_TIME_REWARD_CACHE", jsonStr)
                    }
                    presenter?.showPeriodReward(data, auto)
                }

                public override fun onFailed(e: HttpFailedException?) {
                    presenter?.showTitle(if (e != null) e.message else null)
                }
            })
        }
    }

    /**
     * The request uses the bean's taskType, so a null bean sends a null type.
     */
    fun claimFlowerBubbleReward(bean: FlowerTaskBean?) {
        val httpDao = this.httpDao
        if (httpDao != null) {
            httpDao.postFlowerBubbleReward(
                bean?.taskType,
                object : HttpLoadCallback<FlowerBubbleRewardBean> {
                    public override fun onLoaded(result: FlowerBubbleRewardBean?) {
                        // A null result does nothing at all: the presenter is not told and no
                        // reward is marked.
                        if (result != null) {
                            // Codes 0 and 77031 count as claimed. The presenter gets the bean, and
                            // the bean is flagged as rewarded. Other codes and network failures
                            // send null to onFlowerTaskComplete.
                            if (result.errorCode == 0 || result.errorCode == 77031) {
                                if (bean != null) {
                                    presenter?.onFlowerTaskComplete(bean)
                                }
                                markRewardsGot(bean)
                            } else {
                                presenter?.onFlowerTaskComplete(null)
                            }
                        }
                    }

                    public override fun onFailed(e: HttpFailedException?) {
                        presenter?.onFlowerTaskComplete(null)
                    }
                })
        }
    }

    /**
     * Uses the same period argument 2 as queryTimeReward.
     */
    fun claimPeriodReward(flowerTaskBean: FlowerTaskBean?) {
        val httpDao = this.httpDao
        if (httpDao != null) {
            httpDao.postPeriodReward(2, object : HttpLoadCallback<PeriodRewardResult> {
                // Any loaded reply counts as claimed: the date is written and the flower task is
                // reported without checking the content of data.
                public override fun onLoaded(data: PeriodRewardResult?) {
                    presenter?.showPeriodRewardResult(data, flowerTaskBean != null)
                    if (flowerTaskBean != null) {
                        presenter?.onFlowerTaskComplete(flowerTaskBean)
                    }
                    BaseSPHandler.getInstance().putString(
                        "TASK_CENTER_TODAY_GET_COINS",
                        TimeZoneUtils.getTodayDate()
                    )
                }

                public override fun onFailed(e: HttpFailedException?) {
                    presenter?.showSubtitle(if (e != null) e.message else null)
                }
            })
        }
    }

    //获取缓存中签到信息
    fun getCheckInInfoFromCache(): CheckInInfo? {
        // Returns null when nothing is cached or the JSON fails to parse.
        var checkInInfo: CheckInInfo? = null
        val jsonStr: String? = BaseSPHandler.getInstance()
            .getStringOrDefault("TASK_CENTER_CHECK_IN_CACHE", "")
        // A missing entry returns the default, which TextUtils.isEmpty rejects, so Gson is not
        // called.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                val gson = Gson()
                checkInInfo = gson.fromJson<CheckInInfo?>(jsonStr, CheckInInfo::class.java)
            } catch (e: Exception) {
                // Parse errors are printed and swallowed, and the null result is returned.
                e.printStackTrace()
            }
        }
        return checkInInfo
    }

    //任务信息缓存
    fun getTaskListDataFromCache(): Tasks? {
        // Reads what queryTaskList saved, with the same null-on-missing or null-on-parse-failure
        // rules.
        var tasks: Tasks? = null
        val jsonStr: String = BaseSPHandler.getInstance()
            .getStringOrDefault("TASK_CENTER_TASK_LIST_CACHE", "")
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                val gson = Gson()
                tasks = gson.fromJson<Tasks?>(jsonStr, object : TypeToken<Tasks?>() {
                }.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return tasks
    }

    //任务奖励缓存
    fun getTaskRewardDataFromCache(): CoinRewards? {
        // Reads what queryTaskRewards saved for TASK_ALL only, with the same null rules.
        var coinRewards: CoinRewards? = null
        val jsonStr: String = BaseSPHandler.getInstance()
            .getStringOrDefault("TASK_CENTER_TASK_REWARDS_CACHE", "")
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                val gson = Gson()
                coinRewards = gson.fromJson<CoinRewards?>(jsonStr, object : TypeToken<CoinRewards?>() {
                }.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return coinRewards
    }

    /**
     * Changes the passed bean in place, so the caller's object shows the reward as taken. It then
     * hands the bean to the step helper. A null bean is ignored.
     */
    fun markRewardsGot(bean: FlowerTaskBean?) {
        if (bean != null) {
            bean.isHasGotRewards = true
            flowerStepHelper?.updateStepTask(bean)
        }
    }

    fun queryFlowerStepTask(
        stepCount: Int,
        taskWalkFinishedStat: Int,
        stepTaskBean: FlowerTaskBean?,
        taskCompletedService: TaskCompletedService?
    ) {
        // When the A/B variant is off, no list is computed and the presenter is not called.
        if (!TaskCenterABHelper.isVariantEnabled()) {
            return
        }
        //异步，不阻塞原有逻辑
        var disposable: Disposable? = null
        // The list is built on Schedulers.io and delivered on the main thread, so the calling
        // thread is not blocked.
        disposable = Observable.create<ArrayList<FlowerTaskBean>?>(object : ObservableOnSubscribe<ArrayList<FlowerTaskBean>?> {
            @Throws(Exception::class)
            public override fun subscribe(emitter: ObservableEmitter<ArrayList<FlowerTaskBean>?>) {
                val flowerTaskBeanList: ArrayList<FlowerTaskBean>? =
                    FlowerTaskHelper.calAllTaskWithAutoSort(
                        stepTaskBean,
                        stepCount,
                        taskWalkFinishedStat,
                        taskCompletedService,
                        bbase.getApplication() as Context
                    )
                // A null list emits nothing, so showFlowerTaskList is not called for it.
                if (flowerTaskBeanList != null) {
                    emitter.onNext(flowerTaskBeanList)
                }
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ArrayList<FlowerTaskBean>?> {
                @Throws(Exception::class)
                public override fun accept(flowerTaskBeanList: ArrayList<FlowerTaskBean>?) {
                    presenter?.showFlowerTaskList(flowerTaskBeanList)
                    // The subscription disposes itself after the first list arrives. It reads the
                    // captured variable, which is set when subscribe returns; the null check
                    // covers the case where it was not yet set.
                    val element = disposable
                    if (element != null && !element.isDisposed()) {
                        element.dispose()
                    }
                }
            })
    }

    /**
     * Hands off to FlowerTaskHelper.applyCoinRewards. Nothing is returned here.
     */
    fun applyTaskRewards(tasks: Tasks?, coinRewards: CoinRewards?) {
        FlowerTaskHelper.applyCoinRewards(tasks, coinRewards)
    }

    /**
     * Returns FlowerTaskHelper.getRookieTaskList for these arguments, with no further filtering
     * here.
     */
    fun getVisibleTasks(tasks: Tasks?, taskCompletedService: TaskCompletedService?, context: Context?): List<Tasks.TasksBean> {
        return FlowerTaskHelper.getRookieTaskList(tasks, taskCompletedService, context)
    }

    /**
     * Returns FlowerTaskHelper.getDailyTaskList for these arguments, unchanged.
     */
    fun getAvailableTasks(tasks: Tasks?, taskCompletedService: TaskCompletedService?): List<Tasks.TasksBean> {
        return FlowerTaskHelper.getDailyTaskList(tasks, taskCompletedService)
    }

    /**
     * Returns FlowerTaskHelper.getSpecialTaskList for these arguments, unchanged.
     */
    fun getClaimableTasks(tasks: Tasks?, taskCompletedService: TaskCompletedService?): List<Tasks.TasksBean> {
        return FlowerTaskHelper.getSpecialTaskList(tasks, taskCompletedService)
    }
}
