/*
 * Sits between the task-center view and TaskCenterModel, in both directions. View-triggered entry
 * points first check login, then pick a branch by the task or privilege name string, and either
 * call a model operation or hand the work to TaskCompletedService. The model reports back through
 * the overridden callbacks, which usually hide the loading indicator and forward the result to the
 * view. Some callbacks chain further requests: loading the video ball or the period reward
 * re-queries reward points, and error callbacks add a connectivity-dependent toast. The only
 * mutable state is pushPending, set when notification settings open and consumed by
 * onNotificationPermissionResult.
 */
package step.tracker.pedometer.stepcounter.taskcenter.presenter

import android.support.v4.app.NotificationManagerCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.daltedex.business.bbase
import com.google.gson.Gson

import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.taskcenter.R
import step.tracker.pedometer.stepcounter.taskcenter.base.ActivityNavigator
import step.tracker.pedometer.stepcounter.taskcenter.base.BasePresenter
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler
import step.tracker.pedometer.stepcounter.taskcenter.model.FlowerTaskHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterModel
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CheckInInfo
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinRewards
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinsPrivilegeType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodReward
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodRewardResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.WatchVideoBall
import step.tracker.pedometer.stepcounter.taskcenter.view.ITaskCenterView
import step.tracker.pedometer.stepcounter.utils.NetworkUtil
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils

class TaskCenterPresenter : BasePresenter<ITaskCenterView>(), ITaskCenterPresenter {
    /**
     * Resolved by route path in init. Every use goes through a safe call, so a null value silently
     * skips the dialogs and navigation it would open.
     */
    private var taskCompletedService: TaskCompletedService? = null
    /**
     * The model receives this presenter so its asynchronous results come back through the
     * overridden callbacks below.
     */
    private val taskCenterModel = TaskCenterModel(this)
    /**
     * True only between opening the notification settings for TASK_OPEN_PUSH and the next
     * onNotificationPermissionResult call.
     */
    private var pushPending = false
    /**
     * Passed to showCoinReward for the course-workout task, so the result of the screen it opens
     * can be matched to this code.
     */
    val requestCode = 1001

    init {
        taskCompletedService = ARouter.getInstance().build("/main/task_completed_service").navigation() as TaskCompletedService
    }

    /**
     * Despite the name, this starts the task-list query; the model answers through showTasks.
     */
    override fun showLoading() {
        taskCenterModel.queryTaskList()
    }

    override fun showTasks(tasks: Tasks?) {
        view?.showTasks(tasks)
    }

    override fun showToast(message: String?) {
        view?.showMessage(message)
    }

    /**
     * Refreshes reward points for logged-in users only; showWatchVideoBall and showPeriodReward
     * also call it after their own results arrive.
     */
    override fun hideLoading() {
        if (!STLoginManager.getInstance().isLoggedIn) {
            return
        }
        taskCenterModel.queryRewardPoint()
    }

    override fun showRewardPoints(rewardPoint: RewardPoint?) {
        view?.showRewardPoint(rewardPoint)
    }

    override fun showError(message: String?) {
        view?.showWarning(message)
    }

    /**
     * Completes a regular task through the model. The null last argument marks it as having no
     * flower bean, unlike the calls in onFlowerTaskClick.
     */
    override fun showRewardAnimation(name: String?, completes: Int, residue_time:
                                     Int) {
        if (!STLoginManager.getInstance().isLoggedIn) {
            return
        }
        taskCenterModel.completeTask(name, completes, residue_time, null)
    }

    override fun updateTaskState(name: String?, completes: Int,
                                 reApply_mode: Boolean) {
        view?.hideLoading()
        view?.showRewardTask(name, completes, reApply_mode)
    }

    override fun showMessage(title: String?, text: String?) {
        view?.hideLoading()
        view?.showTaskResult(title, text)
        // Calls the private no-argument overload, which toasts a network or request error after
        // the result text is shown.
        showNetworkError()
    }

    /**
     * After the login gate, shows loading and dispatches by type. The return inside the let block
     * leaves the whole method, because let is inline.
     */
    override fun showCountdown(taskType: String?, completes: Int, rewardCoin: Int) {
        if (!requireLoginForTask(taskType)) return

        context?.let { safeContext ->
            view?.showLoading(safeContext.getString(R.string.base_loading_tip))
            when (taskType) {
                TaskType.TASK_WATCH_FEEDS.names -> taskCompletedService?.showRewardTask(safeContext)
                TaskType.TASK_TIME_REWARD.names -> taskCenterModel.claimPeriodReward(null)
                else -> {
                    if (!STLoginManager.getInstance().isLoggedIn) {
                        return
                    }
                    showRewardAnimation(taskType, completes, rewardCoin)
                }
            }
        }
    }

    /**
     * Only the seven-day sign branch shows loading here. The time-reward branch reaches loading
     * through showCountdown, passing residue_time on as its rewardCoin argument.
     */
    override fun showProgress(name: String?, completes: Int, residue_time: Int) {
        if (!requireLoginForTask(name)) return

        context?.let { safeContext ->
            when (name) {
                TaskType.TASK_SEVEN_DAY_SIGN.names -> {
                    view?.showLoading(safeContext.getString(R.string.base_loading_tip))
                    taskCenterModel.completeDailySign(null)
                }

                TaskType.TASK_USER_FIRST_LOGIN.names -> taskCompletedService?.showTaskDialog(safeContext, "task")

                //结果在onNotificationPermissionResult中处理
                TaskType.TASK_OPEN_PUSH.names -> {
                    // Set before leaving the app, so the check on return knows the user came from
                    // this task; any other return to the screen leaves the flag false.
                    pushPending = true
                    ActivityNavigator.openNotificationSettings(context)
                }

                TaskType.TASK_SET_STATURE.names -> taskCompletedService?.showPendingCoins(safeContext)

                TaskType.TASK_DAILY_TARGET.names -> taskCompletedService?.showStreakTask(safeContext)

                TaskType.TASK_COURSE_WORKOUT.names -> taskCompletedService?.showCoinReward(safeContext, requestCode)

                TaskType.TASK_WATCH_FEEDS.names -> taskCompletedService?.showRewardTask(safeContext)

                TaskType.TASK_TIME_REWARD.names -> {
                    if (NetworkUtil.isNetworkAvailable(safeContext)) {
                        showCountdown(name, completes, residue_time)
                    } else {
                        view?.showToast(safeContext.getString(R.string.network_is_not_working_yet), false)
                    }
                }

                TaskType.TASK_LIGHT_UP_BADGE.names -> taskCompletedService?.showSignIn(safeContext)

                TaskType.TASK_STEP_LEVEL.names -> taskCompletedService?.showInviteDialog(safeContext)

                else -> {}
            }
        }
    }

    /**
     * Returns true at once when logged in. Otherwise it opens the login dialog, reports the popup
     * with a category, and returns false, so callers stop. For example, TASK_OPEN_PUSH reports
     * "rookie" and TASK_WATCH_FEEDS reports "daily"; unlisted types report an empty category.
     */
    private fun requireLoginForTask(taskType: String?): Boolean {
        if (STLoginManager.getInstance().isLoggedIn) {
            return true
        }

        taskCompletedService?.showTaskDialog(context, "task")
        val taskItem = when (taskType) {
            TaskType.TASK_USER_FIRST_LOGIN.names, TaskType.TASK_SET_STATURE.names, TaskType.TASK_OPEN_PUSH.names -> "rookie"
            TaskType.TASK_DAILY_TARGET.names, TaskType.TASK_COURSE_WORKOUT.names, TaskType.TASK_TIME_REWARD.names, TaskType.TASK_WATCH_FEEDS.names -> "daily"
            TaskType.TASK_LIGHT_UP_BADGE.names, TaskType.TASK_STEP_LEVEL.names -> "special"
            else -> ""
        }
        TaskCenterDataRecordHelper.reportLoginPopup(taskItem, "show", taskType)
        return false
    }

    /**
     * Dispatches a privilege by name. Unlock-workouts and get-card show only the coming-soon
     * toast, and unknown names do nothing.
     */
    override fun showWarning(name: String?) {
        context?.let { safeContext ->
            when (name) {
                CoinsPrivilegeType.PRIVILEGE_UNLOCK_WORKOUTS.names -> view?.showToast(safeContext.getString(R.string.task_privileges_coming_soon_tip), false)

                CoinsPrivilegeType.PRIVILEGE_REMOVE_ADS.names -> taskCompletedService?.showShareTask(safeContext)

                CoinsPrivilegeType.PRIVILEGE_EXCHANGE.names -> taskCompletedService?.showTaskList(safeContext)

                CoinsPrivilegeType.PRIVILEGE_COMPETITION.names -> taskCompletedService?.launchTaskCenter(safeContext)

                CoinsPrivilegeType.PRIVILEGE_GET_CARD.names -> view?.showToast(safeContext.getString(R.string.task_privileges_coming_soon_tip), false)

                CoinsPrivilegeType.PRIVILEGE_GET_DONATE.names -> taskCompletedService?.refreshTasks(safeContext)

                else -> {}
            }
        }
    }

    override fun showTaskReward(tasks: Tasks?, coinRewards: CoinRewards?) {
        taskCenterModel.applyTaskRewards(tasks, coinRewards)
    }

    override fun showNetworkError(message: String?) {
        if (!STLoginManager.getInstance().isLoggedIn) {
            return
        }
        taskCenterModel.queryTaskRewards(message)
    }

    override fun showCoinRewards(message: String?, coinRewards: CoinRewards?) {
        view?.showCoinRewards(message, coinRewards)
    }

    /**
     * The dialog is always shown. Coin rewards are then shown from cache, and only when the cached
     * rewards object and its data are both non-null.
     */
    override fun showDialogMessage(title: String?, text: String?) {
        view?.showDialog(title, text)
        val rewards = getCoinRewards()
        if (rewards?.data == null) return

        view?.showCoinRewards(title, rewards)
    }

    /**
     * Stores today's date under the sign key before updating the view. This write happens whatever
     * the completes value is.
     */
    override fun setTaskStatus(completes: Int, reApply_mode: Boolean) {
        BaseSPHandler.getInstance().putString("TASK_CENTER_TODAY_SIGN",
            TimeZoneUtils.getTodayDate())
        view?.hideLoading()
        view?.showTaskProgress(completes, reApply_mode)
    }

    override fun showEmptyMessage(message: String?) {
        view?.hideLoading()
        view?.showToast(message)
        showNetworkError()
    }

    /**
     * Triggers the model's daily-sign check; the result arrives through showCheckInInfo.
     */
    override fun hideDialog() {
        taskCenterModel.checkDailySign()
    }

    override fun showCheckInInfo(checkIn: CheckInInfo?) {
        view?.hideLoading()
        view?.showCheckIn(checkIn)
    }

    override fun showSuccess(message: String?) {
        view?.hideLoading()
        view?.showError(message)
    }

    /**
     * Queries the watch-video ball for logged-in users; the result returns through
     * showWatchVideoBall.
     */
    override fun onRetry() {
        if (!STLoginManager.getInstance().isLoggedIn) {
            return
        }
        taskCenterModel.queryWatchVideoBall()
    }

    override fun showWatchVideoBall(watchVideoBall: WatchVideoBall?) {
        view?.hideLoading()
        view?.showWatchVideoBall(watchVideoBall)
        hideLoading()//加载完视频小球后刷新RewardPoint
    }

    override fun showInfo(message: String?) {
        view?.hideLoading()
        view?.showSuccessHint(message)
    }

    /**
     * Starts the timed-reward query, forwarding the flag unchanged; nothing is requested when
     * logged out.
     */
    override fun setRefreshing(flag: Boolean) {
        if (!STLoginManager.getInstance().isLoggedIn) {
            return
        }
        taskCenterModel.queryTimeReward(flag)
    }

    override fun showPeriodReward(periodReward: PeriodReward?, flag: Boolean) {
        view?.hideLoading()
        view?.showPeriodReward(periodReward, flag)
        hideLoading()//刷新RewardPoint
    }

    override fun showTitle(message: String?) {
        view?.hideLoading()
        view?.showInfo(message)
    }

    /**
     * Claims the period reward with no flower bean, the same call showCountdown makes for
     * TASK_TIME_REWARD.
     */
    override fun onRefresh() {
        if (!STLoginManager.getInstance().isLoggedIn) {
            return
        }
        taskCenterModel.claimPeriodReward(null)
    }

    override fun showPeriodRewardResult(periodRewardResult: PeriodRewardResult?,
                                        flag: Boolean) {
        view?.hideLoading()
        view?.showPeriodRewardResult(periodRewardResult, flag)
    }

    override fun showSubtitle(message: String?) {
        view?.hideLoading()
        view?.showNotice(message)
        showNetworkError()
    }

    /**
     * Null tasks, logged-out users, a missing context and offline devices all stop here before
     * loading is shown. Once loading is shown, each branch hands work to the model, whose
     * callbacks must hide the loading indicator.
     */
    override fun onFlowerTaskClick(task: FlowerTaskBean?) {
        val taskBean = task ?: return

        if (!requireLoginForTask(taskBean.taskType)) return
        val safeContext = context ?: return

        if (!NetworkUtil.isNetworkAvailable(safeContext)) {
            view?.showToast(safeContext.getString(R.string.network_is_not_working_yet), false)
            return
        }
        view?.showLoading(safeContext.getString(R.string.base_loading_tip))

        //完成逻辑
        when (taskBean.taskType) {
            FlowerTaskType.FLOWER_TASK_SIGN.names -> {
                // Connectivity is checked a second time, after the loading indicator is already
                // visible.
                if (NetworkUtil.isNetworkAvailable(safeContext)) {
                    taskCenterModel.completeDailySign(taskBean)
                } else {
                    view?.showToast(safeContext.getString(R.string.network_is_not_working_yet), false)
                }
            }
            FlowerTaskType.FLOWER_TASK_STEP_500.names, FlowerTaskType.FLOWER_TASK_STEP_1000.names, FlowerTaskType.FLOWER_TASK_STEP_2000.names -> {
                taskCenterModel.claimFlowerBubbleReward(taskBean)
            }
            FlowerTaskType.FLOWER_TASK_TIME_REWARD.names -> {
                taskCenterModel.claimPeriodReward(taskBean)
            }
            FlowerTaskType.FLOWER_TASK_LIGHT_UP_BADGE.names -> {

                // Caps the prior count at 9, so completes is at most 10. For example, with
                // rewardTimes 3 and rewardCoins 50, completes is 4 and coins are 50 + 3 * 10 = 80;
                // with rewardTimes 12 the cap gives completes 10 and coins 140.
                val rewardTimes = if (taskBean.rewardTimes < 9) taskBean.rewardTimes else 9

                taskCenterModel.completeTask(taskBean.taskType, rewardTimes + 1,
                    calculateCoins(taskBean.rewardCoins, rewardTimes + 1), taskBean)

            }
            FlowerTaskType.FLOWER_TASK_STEP_LEVEL.names -> {

                // Same scheme with a cap of 7, so completes is at most 8 and coins at most
                // rewardCoins + 70.
                val rewardTimes = if (taskBean.rewardTimes < 7) taskBean.rewardTimes else 7

                taskCenterModel.completeTask(taskBean.taskType, rewardTimes + 1,
                    calculateCoins(taskBean.rewardCoins, rewardTimes + 1), taskBean)
            }

            else -> {
                // Any other flower task completes with a count of 0 and the bean's unmodified
                // coins.
                taskCenterModel.completeTask(taskBean.taskType, 0, taskBean.rewardCoins, taskBean)

            }
        }
    }

    /**
     * Linear bonus of 10 coins per completion after the first: rewardTimes 1 returns rewardCoins
     * unchanged, and 4 returns rewardCoins + 30. Values of 0 or less lower the result.
     */
    private fun calculateCoins(rewardCoins: Int, rewardTimes: Int): Int {
        return rewardCoins + (rewardTimes - 1) * 10
    }

    override fun onFlowerTaskComplete(task: FlowerTaskBean?) {
        view?.hideLoading()

        view?.showFlowerTask(task)
    }

    /**
     * Unlike the view method of the same name called just above, this presenter callback asks the
     * model to mark the task's rewards as collected.
     */
    override fun showFlowerTask(task: FlowerTaskBean?) {
        taskCenterModel.markRewardsGot(task)
    }

    /**
     * Passes the service through so the model can use it while handling the flower step task.
     */
    override fun showFlowerTaskResult(taskId: Int, rewardCoins: Int, task: FlowerTaskBean?) {
        taskCenterModel.queryFlowerStepTask(taskId, rewardCoins, task, taskCompletedService)
    }

    /**
     * Tag names are applied to the beans before the list is logged as JSON and displayed, so the
     * log shows the tagged data.
     */
    override fun showFlowerTaskList(taskList: ArrayList<FlowerTaskBean>?) {
        FlowerTaskHelper.setTagNames(taskList, context)
        bbase.logDebug("flower_pop flower task pops:" + Gson().toJson(taskList))
        view?.showFlowerTasks(taskList)
    }

    /**
     * The three delegates below pass the shared service, and this one also passes the context,
     * into the model's task filters.
     */
    fun getTaskBeans(tasks: Tasks?) = taskCenterModel.getVisibleTasks(tasks, taskCompletedService, context)

    fun getRewardTasks(tasks: Tasks?) = taskCenterModel.getAvailableTasks(tasks, taskCompletedService)

    fun getDisplayTasks(tasks: Tasks?) = taskCenterModel.getClaimableTasks(tasks, taskCompletedService)

    /**
     * Builds a new list holding only the two privileges whose click shows the coming-soon toast. A
     * null input yields an empty list, and the original order is kept.
     */
    fun filterPrivileges(privileges: List<Tasks.PrivilegesBean>?): List<Tasks.PrivilegesBean> {
        return ArrayList<Tasks.PrivilegesBean>().apply {
            privileges?.forEach {
                if (it.name == CoinsPrivilegeType.PRIVILEGE_UNLOCK_WORKOUTS.names || it.name == CoinsPrivilegeType.PRIVILEGE_GET_CARD.names) {
                    add(it)
                }
            }
        }
    }

    fun getTasksFromCache(): Tasks? {
        return taskCenterModel.getTaskListDataFromCache()
    }

    fun getCoinRewards() = taskCenterModel.getTaskRewardDataFromCache()

    fun getCheckInInfoFromCache() = taskCenterModel.getCheckInInfoFromCache()

    /**
     * Every matching entry starts its own request, so duplicate names cause duplicate queries.
     * Other task names are ignored.
     */
    fun refreshTaskStates(tasks: List<Tasks.TasksBean>?) {
        tasks?.forEach {
            when (it.name) {
                TaskType.TASK_TIME_REWARD.names -> setRefreshing(false)
                TaskType.TASK_WATCH_FEEDS.names -> onRetry()
            }
        }
    }

    /**
     * 根据两个计数更新看视频任务的hasDone/hasEarned状态
     */
    fun markWatchFeedsDone(minCount: Int, currentCount: Int, tasks: List<Tasks.TasksBean>?) {
        // Cases by example: min 0 with current 0 means neither done nor earned; min 2 with current
        // 5 means done but not earned; min 5 with current 5, or min 5 with current 3, means both
        // done and earned.
        tasks?.forEach {
            if (it.name == TaskType.TASK_WATCH_FEEDS.names) {
                if (currentCount <= 0 && minCount == currentCount) {
                    it.hasDone = false
                    it.hasEarned = false
                } else if (minCount < currentCount) {
                    it.hasDone = true
                    it.hasEarned = false
                } else {
                    it.hasDone = true
                    it.hasEarned = true
                }
            }
        }
    }

    /**
     * 打开push
     */
    fun markPushDone(tasks: List<Tasks.TasksBean>?) {
        // Updates every matching entry in place; no other field changes.
        tasks?.forEach {
            if (it.name == TaskType.TASK_OPEN_PUSH.names) {
                it.hasDone = true
            }
        }
    }

    /**
     * 更新定时奖励任务的状态、剩余时长和金币
     */
    fun updateTimeReward(startTime: Long, endTime: Long, coins: Int, active:
    Boolean, tasks: List<Tasks.TasksBean>?) {
        // Duration is the raw difference in whatever unit the callers use; start 1000 and end 4600
        // store 3600. A start after the end stores a negative value.
        val duration = endTime - startTime
        tasks?.forEach {
            if (it.name == TaskType.TASK_TIME_REWARD.names) {
                it.active = active
                it.time_count = duration
                it.coins = coins
            }
        }
    }


    /**
     * Acts only when pushPending is set and a context exists. If the manager lookup yields null,
     * the result counts as enabled. When notifications are off, nothing is shown.
     */
    fun onNotificationPermissionResult() {
        if (pushPending && context != null) {
            val isPush = NotificationManagerCompat.from(context!!)?.areNotificationsEnabled() ?: true

            if (isPush) {
                view?.onPushEnabled()
                taskCompletedService?.setAutoTaskEnabled(isPush)
            }
        }
        // Cleared on every call, so a second call without reopening the settings does nothing.
        pushPending = false
    }

    /**
     * Offline devices get the network-not-working toast. Online ones get the request-error toast,
     * because the preceding failure was then not caused by connectivity.
     */
    private fun showNetworkError() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view?.showToast(context?.getString(R.string.network_is_not_working_yet), false)
        } else {
            view?.showToast(context?.getString(R.string.https_request_error), false)
        }
    }
}
