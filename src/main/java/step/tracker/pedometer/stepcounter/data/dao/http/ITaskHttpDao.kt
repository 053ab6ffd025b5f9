/*
 * Declares the task list fetch, which reports through a Retrofit Callback carrying TaskBean, and
 * the timed reward fetch, which uses the app's HttpLoadCallback. Implementers must deliver results
 * in both callback styles.
 */
package step.tracker.pedometer.stepcounter.data.dao.http

import com.daltedex.veeu.network.bean.TaskBean
import retrofit2.Callback
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.bean.PeriodRewardBean

interface ITaskHttpDao {

    /**
     * 从服务端拉取任务列表
     *
     * @param onTaskCallback
     */
    fun fetchTaskList(onTaskCallback: Callback<TaskBean>?)

    /**
     * 获取定时奖励领取信息
     *
     * @param onHttpLoadCallback
     */
    fun fetchPeriodReward(onHttpLoadCallback: HttpLoadCallback<PeriodRewardBean>?)
}
