/*
 * Supplies the task-center calls. The daily check-in task list comes from the imported task API
 * service under the fixed name daily_checkin_01 and returns through a Retrofit Callback. The
 * period reward is an authenticated GET on the server URL plus /task_center/period_reward, parsed
 * into PeriodRewardBean.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.impl

import com.daltedex.veeu.network.VeeuApiService
import com.daltedex.veeu.network.bean.TaskBean

import retrofit2.Callback

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.ITaskHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.bean.PeriodRewardBean

class TaskHttpDaoImpl : BaseHttpDao(), ITaskHttpDao {

    override fun getEndpoint(): String = "$serverUrl/task_center"

    override fun fetchTaskList(callback: Callback<TaskBean>?) {
        VeeuApiService.getTaskByName("daily_checkin_01", callback)
    }

    override fun fetchPeriodReward(callback: HttpLoadCallback<PeriodRewardBean>?) {
        val call = newAuthRequest("$endpoint/period_reward", null).get().build()
        enqueueParsed(call, PeriodRewardBean::class.java, callback)
    }
}
