/*
 * Opens a coin-reward dialog for a named task once the task service reports that task's hint as
 * shown and the task as not yet finished. The dialog is opened through an ARouter path that
 * carries the coin count, a finished flag and the task name. After that, a health-data-set flag is
 * stored.
 */
package step.tracker.pedometer.stepcounter.task

import com.alibaba.android.arouter.launcher.ARouter
import step.tracker.pedometer.stepcounter.common.componentservices.TaskService
import step.tracker.pedometer.stepcounter.componentservicesimpl.TaskCompleteStatusUtils

class TaskUtils {
    companion object {
        const val TASK_WARM_UP = "warm_up"
        const val TASK_STATURE = "stature"
        const val TASK_LOGIN = "login"

        @JvmStatic
        fun showRewardDialog(iTaskService: TaskService?, taskName: String, rewardCoins: Int) {
            // With a null service no listener is registered and nothing happens.
            iTaskService?.registerTaskHint(taskName, object : TaskService.ITaskHint {
                override fun onHintChanged(hintName: String?, show: Boolean) {
                    if (show) {
                        // The task listener is registered only after a hint change with show true,
                        // and the task result then decides.
                        iTaskService.registerTask(taskName, object : TaskService.ITask {
                            override fun onResult(taskName: String?, isFinish: Boolean) {
                                if (!isFinish) {
                                    ARouter.getInstance().build("/taskcenter/receive_coins_dialog")
                                            .withInt("coins", rewardCoins)
                                            .withBoolean("isFinish", true)
                                            .withString("taskName",taskName)
                                            .navigation()
                                    // Runs right after navigation is requested, on each unfinished
                                    // result.
                                    TaskCompleteStatusUtils().setHealthDataSet(true)
                                }
                            }
                            override fun execute() {}
                        })
                    }
                }
            })
        }
    }
}
