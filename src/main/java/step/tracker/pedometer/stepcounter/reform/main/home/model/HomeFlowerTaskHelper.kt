/*
 * Keeps the home page's sign-in reward task and decides whether any flower task can be offered.
 * updateFromCheckIn sets the completion flag from a CheckInInfo. While sign-ins remain, it also
 * builds a FlowerTaskBean whose reward comes from a TaskSignDayType entry. hasAvailableFlowerTask
 * passes that task to FlowerTaskHelper, together with the streak and pending coins read from a
 * TaskCompletedService found through ARouter. Both pieces of state live on the instance, so the
 * check only sees the latest sign-in after updateFromCheckIn has run.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model

import com.alibaba.android.arouter.launcher.ARouter
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService
import step.tracker.pedometer.stepcounter.taskcenter.model.FlowerTaskHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CheckInInfo
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskSignDayType

/**
 * 首页花朵任务数据处理类
 * 负责：签到任务数据构建、判断是否有可用的花朵任务
 */
class HomeFlowerTaskHelper {

    /**
     * 当前签到任务信息
     */
    private var currentTask: FlowerTaskBean? = null

    /**
     * 标志位：标记签到任务是否已完成
     */
    private var checkInComplete: Boolean = false

    /**
     * 设置签到任务完成状态
     */
    fun setCheckInComplete(complete: Boolean) {
        // Changes only the flag: a task already built in currentTask stays in place until
        // updateFromCheckIn runs again.
        this.checkInComplete = complete
    }

    /**
     * 获取签到任务完成状态
     */
    fun getCheckInComplete(): Boolean = checkInComplete

    /**
     * 获取当前签到任务
     */
    fun getCurrentTask(): FlowerTaskBean? = currentTask

    /**
     * 根据CheckInInfo构造签到任务数据
     */
    fun updateFromCheckIn(checkInInfo: CheckInInfo?) {
        // A null info or a null extra returns at once and leaves both the flag and currentTask as
        // they were.
        val extra = checkInInfo?.extra ?: return
        // For example, 7 completed out of an upper limit of 7 gives true, and 8 of 7 also gives
        // true.
        this.checkInComplete = checkInInfo.completedCount >= checkInInfo.upperLimitCount
        // day ends as the index of the last completed sub-task, or -1 if none is completed; later
        // indices overwrite earlier ones, so completed entries at 0 and 1 give 1.
        var day = -1
        extra.subTasks.forEachIndexed { index, bean ->
            if (bean.isCompleted) {
                day = index
            }
        }
        if (!checkInComplete) {
            // day + 1 is the index of the next sign-in, so no completed sub-task gives 0 and
            // sub-tasks 0 and 1 completed give 2.
            buildSignTask(day + 1)
        }else{
            // With all sign-ins done, hasAvailableFlowerTask passes a null task to
            // FlowerTaskHelper.
            currentTask = null
        }
    }

    /**
     * 构建 签到任务
     * @param day 当前签到天数
     */
    private fun buildSignTask(day: Int) {
        currentTask = FlowerTaskBean()
        currentTask?.taskType = FlowerTaskType.FLOWER_TASK_SIGN.names
        currentTask?.sort = FlowerTaskType.FLOWER_TASK_SIGN.sort
        //根据签到天数获取对应奖励
        val type = if (day > TaskSignDayType.TASK_SIGN_DAY_SEVEN.index) {
            TaskSignDayType.TASK_SIGN_DAY_SEVEN.index
        } else {
            day
        }
        currentTask?.taskDate = day.toString()
        // This default stays when type matches no case below; each case gives the reward of the
        // following day, and the last day wraps round to the first day's reward.
        currentTask?.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_ONE.rewards
        when (type) {
            TaskSignDayType.TASK_SIGN_DAY_ONE.index -> currentTask?.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_TWO.rewards
            TaskSignDayType.TASK_SIGN_DAY_TWO.index -> currentTask?.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_THREE.rewards
            TaskSignDayType.TASK_SIGN_DAY_THREE.index -> currentTask?.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_FOUR.rewards
            TaskSignDayType.TASK_SIGN_DAY_FOUR.index -> currentTask?.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_FIVE.rewards
            TaskSignDayType.TASK_SIGN_DAY_FIVE.index -> currentTask?.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_SIX.rewards
            TaskSignDayType.TASK_SIGN_DAY_SIX.index -> currentTask?.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_SEVEN.rewards
            TaskSignDayType.TASK_SIGN_DAY_SEVEN.index -> currentTask?.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_ONE.rewards
        }
    }

    /**
     * 检查当前是否有可用的花朵任务
     * @return true=有可用的花朵任务，false=没有可用的花朵任务
     */
    fun hasAvailableFlowerTask(): Boolean {
        // 首先检查AB测试是否启用
        if (!TaskCenterABHelper.isVariantEnabled()) {
            return false
        }

        // The service is looked up on every call, and the non-null cast throws if the route yields
        // something else.
        val taskService =
            ARouter.getInstance().build("/main/task_completed_service").navigation() as TaskCompletedService
        val streak = taskService.getStreakDays()
        // 计算花朵任务数据
        val flowerTaskList =
            FlowerTaskHelper.calAllTaskWithAutoSort(
                currentTask,
                streak,
                taskService.getPendingCoins(),
                taskService,
                bbase.getApplication()
            )

        // Both a null list and an empty list count as no available task.
        return !flowerTaskList.isNullOrEmpty()
    }

    fun clear() {
    }

    fun reset() {
    }

    fun release() {
    }
}
