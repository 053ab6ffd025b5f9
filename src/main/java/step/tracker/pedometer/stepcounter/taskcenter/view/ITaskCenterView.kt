/*
 * Declares the display operations a task-center screen must provide, on top of IBaseView. Each
 * method only receives something to show: text for messages, warnings, toasts, dialogs, errors and
 * notices, or model beans for rewards, tasks, check-in, flower tasks and video balls. Progress,
 * reward-task and period-reward calls also take a boolean flag. No method returns a value, so
 * implementations send nothing back through this interface.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view

import java.util.ArrayList

import step.tracker.pedometer.stepcounter.taskcenter.base.IBaseView
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CheckInInfo
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinRewards
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodReward
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodRewardResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.WatchVideoBall

interface ITaskCenterView : IBaseView {
    fun showLoading()
    fun onPushEnabled()
    fun showEmptyState()
    fun showTaskProgress(progress: Int, animate: Boolean)
    /**
     * Every text and bean parameter here is nullable, so implementations must handle null.
     */
    fun showMessage(msg: String?)
    fun showRewardTask(from: String?, coins: Int, animate: Boolean)
    fun showTaskResult(result: String?, msg: String?)
    fun showCoinRewards(title: String?, coinRewards: CoinRewards?)
    fun showFlowerTasks(flowerTasks: ArrayList<FlowerTaskBean>?)
    fun showCheckIn(checkInInfo: CheckInInfo?)
    fun showFlowerTask(flowerTaskBean: FlowerTaskBean?)
    fun showPeriodReward(periodReward: PeriodReward?, animate: Boolean)
    fun showPeriodRewardResult(result: PeriodRewardResult?, animate: Boolean)
    fun showRewardPoint(rewardPoint: RewardPoint?)
    fun showTasks(tasks: Tasks?)
    fun showWatchVideoBall(ball: WatchVideoBall?)

    fun showWarning(msg: String?)

    fun showDialog(title: String?, message: String?)

    fun showRetry()

    fun showToast(message: String?)

    fun showError(msg: String?)

    fun showSuccessHint(msg: String?)

    fun showInfo(msg: String?)

    fun showNotice(msg: String?)
}
