/*
 * Tells callers, which reach it through ARouter at the declared path, whether task-center tasks
 * are worth a prompt. init must run first. It creates the local TaskCenterUtils store, the HTTP
 * DAO and the TaskCompletedService, and until then every method returns without calling back.
 * Logged-out users get answers from the local store. Logged-in users get answers from server
 * reward data, which is also written into that store through recordStatus. Callers receive
 * onResult with a task name and a flag, or execute when no usable server answer arrived.
 */
package step.tracker.pedometer.stepcounter.taskcenter.component.service

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService
import step.tracker.pedometer.stepcounter.common.componentservices.TaskService
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinRewards
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodReward
import step.tracker.pedometer.stepcounter.taskcenter.model.http.TaskCenterHttpDaoImpl
import step.tracker.pedometer.stepcounter.taskcenter.utils.TaskCenterUtils

@Route(path = "/taskcenter/task_service")
class TaskServiceImpl : TaskService {
    /**
     * Local record of hints and reward counts. It is null until init, and every use checks for
     * that first.
     */
    private var utils: TaskCenterUtils? = null
    private var httpDao: TaskCenterHttpDaoImpl? = null
    /**
     * Supplies the local state that loadCoinRewards compares with server reward counts. While it
     * is null, loadCoinRewards calls execute instead of deciding.
     */
    private var completedService: TaskCompletedService? = null

    /**
     * A null name, or a call before init, is ignored.
     */
    override fun setTaskCompleted(taskName: String?, needPrompt: Boolean) {
        if (taskName != null && utils != null) {
            utils!!.recordHint(taskName, needPrompt)
        }
    }

    override fun registerTaskHint(taskName: String?, iTaskHint: TaskService.ITaskHint?) {
        if (utils != null && iTaskHint != null) {
            // The listener gets one answer with the current hint state and is not kept, so later
            // changes reach it only through another call.
            iTaskHint.onHintChanged(taskName, utils!!.shouldShowHint(taskName))
        }
    }

    override fun addTask(iTask: TaskService.ITask?) {
        // Logged-out users get the aggregate "all" answer from local pending tasks, with no
        // network call.
        if (!STLoginManager.getInstance().isLoggedIn()) {
            if (utils != null && iTask != null) {
                iTask.onResult("all", utils!!.hasPendingTasks())
            }
            return
        }
        if (httpDao != null) {
            // Asks for the period reward with argument 2. The answer is settled as true only when
            // the first entry has avalible == 1. A null result, empty data, any other value or a
            // failed request falls through to loadCoinRewards, which then gives the answer.
            httpDao!!.getPeriodReward(2, object : HttpLoadCallback<PeriodReward> {
                override fun onLoaded(result: PeriodReward?) {
                    if (result == null) {
                        loadCoinRewards(iTask)
                        return
                    }

                    if (result.data != null && result.data.size > 0) {
                        val bean = result.data.get((0))
                        if (bean.avalible == 1) {
                            iTask?.onResult("all", true)
                        } else {
                            loadCoinRewards(iTask)
                        }
                    } else {
                        loadCoinRewards(iTask)
                    }
                }

                override fun onFailed(exception: HttpFailedException?) {
                    loadCoinRewards(iTask)
                }
            })
        }
    }

    /**
     * Reports "all" as true as soon as one task still has something to claim, and an empty list
     * reports false. A null result or data, a null completedService or a failed request calls
     * execute instead.
     */
    fun loadCoinRewards(iTask: TaskService.ITask?) {
        if (httpDao != null) {
            httpDao!!.getCoinRewards("all", object : HttpLoadCallback<CoinRewards> {
                override fun onLoaded(result: CoinRewards?) {
                    if (result == null || result.data == null || completedService == null) {
                        iTask?.execute()
                        return
                    }

                    val list: List<CoinRewards.CoinRewardBean> = result.data
                    val size: Int = list.size
                    if (size > 0) {
                        val service: TaskCompletedService = completedService!!
                        var needPrompt: Boolean = false
                        // Tasks are checked in server order, and the loop stops at the first
                        // match. recordStatus therefore runs only for the tasks up to and
                        // including that match.
                        for (task in list) {
                            if (utils != null) {
                                utils!!.recordStatus(task.task_name, task.rewarded_times)
                            }
                            // The login, push, warm_up, stature and target checks prompt only
                            // while rewarded_times is below 1 and the matching local condition
                            // holds.
                            if ("login" == task.task_name && task.rewarded_times < 1 && STLoginManager.getInstance().isLoggedIn()) {
                                needPrompt = true
                                break
                            }
                            if ("push" == task.task_name && task.rewarded_times < 1 && service.isInviteEnabled()) {
                                needPrompt = true
                                break
                            }
                            // combo and level compare local counters with rewarded_times. For
                            // example, getDailyCoins() 5 against rewarded_times 3 prompts, while 3
                            // against 3 does not.
                            if ("combo" == task.task_name && service.getDailyCoins() > task.rewarded_times) {
                                needPrompt = true
                                break
                            }
                            if ("level" == task.task_name && service.getTaskProgress() > task.rewarded_times) {
                                needPrompt = true
                                break
                            }
                            if ("warm_up" == task.task_name && task.rewarded_times < 1 && service.isRewardAvailable()) {
                                needPrompt = true
                                break
                            }
                            if ("stature" == task.task_name && task.rewarded_times < 1 && service.isSignedIn()) {
                                needPrompt = true
                                break
                            }
                            if ("target" == task.task_name && task.rewarded_times < 1 && service.isShareCompleted()) {
                                needPrompt = true
                                break
                            }
                        }
                        iTask?.onResult("all", needPrompt)
                    } else {
                        iTask?.onResult("all", false)
                    }
                }

                override fun onFailed(exception: HttpFailedException?) {
                    iTask?.execute()
                }
            })
        }
    }

    /**
     * Per-task form of addTask. When logged out, a local task count above 0 means true. When
     * logged in, the first server entry for taskName decides.
     */
    override fun registerTask(taskName: String?, iTask: TaskService.ITask?) {
        if (!STLoginManager.getInstance().isLoggedIn()) {
            if (utils != null && iTask != null) {
                iTask.onResult(taskName, utils!!.getTaskCount(taskName) > 0)
            }
            return
        }
        if (httpDao != null) {
            httpDao!!.getCoinRewards(taskName, object : HttpLoadCallback<CoinRewards> {
                override fun onLoaded(result: CoinRewards?) {
                    // A null result, null or empty data, a null first entry and a failed request
                    // all fall back to execute.
                    if (result == null) {
                        iTask?.execute()
                        return
                    }

                    if (result.data == null) {
                        iTask?.execute()
                        return
                    }

                    if (result.data.size > 0) {
                        val task: CoinRewards.CoinRewardBean? = result.data.get((0))
                        if (task != null) {
                            // The answer is true when rewarded_times is above 0: 1 gives true and
                            // 0 gives false. The count is then stored through recordStatus.
                            iTask?.onResult(taskName, task.rewarded_times > 0)
                            if (utils != null) {
                                utils!!.recordStatus(taskName, task.rewarded_times)
                            }
                        } else {
                            iTask?.execute()
                        }
                    } else {
                        iTask?.execute()
                    }
                }

                override fun onFailed(exception: HttpFailedException?) {
                    iTask?.execute()
                }
            })
        }
    }

    /**
     * Must run before any other call. The cast is to a non-null TaskCompletedService, so init
     * throws if navigation to that path returns null or another type.
     */
    override fun init(context: Context?) {
        utils = TaskCenterUtils()
        httpDao = TaskCenterHttpDaoImpl()
        completedService = ARouter.getInstance().build("/main/task_completed_service")
            .navigation() as TaskCompletedService
    }
}
