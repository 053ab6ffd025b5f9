/*
 * Decides whether the task entrance shows a red dot. checkPeriodReward asks for period rewards
 * first and shows the dot if the first entry is available. Otherwise it falls back to
 * loadTaskStatus, which shows the dot only while the task list body reports that it is incomplete.
 * A failed task-list request, a null response or a missing body hides the dot, and a null dao
 * means no request and no view change.
 */
package step.tracker.pedometer.stepcounter.task

import com.daltedex.veeu.network.bean.TaskBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.ITaskHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.bean.PeriodRewardBean
import step.tracker.pedometer.stepcounter.data.dao.http.impl.TaskHttpDaoImpl

/**
 * The dao defaults to TaskHttpDaoImpl, and Java callers get a view-only constructor through
 * JvmOverloads.
 */
class TaskEntrancePresenter @JvmOverloads constructor(private val view: TaskEntranceContract.View?, private var dao: ITaskHttpDao? = TaskHttpDaoImpl()) : TaskEntranceContract.Presenter {
    override fun loadTaskStatus() {
        dao?.fetchTaskList(object : Callback<TaskBean> {
            override fun onResponse(cal: Call<TaskBean>?, response: Response<TaskBean>?) {
                if (response != null) {
                    val bean: TaskBean? = response.body()
                    view?.setRedDotVisible(bean != null && !bean.isComplete())
                } else {
                    view?.setRedDotVisible(false)
                }
            }

            override fun onFailure(call: Call<TaskBean>, t: Throwable) {
                view?.setRedDotVisible(false)
            }
        })
    }

    override fun checkPeriodReward() {
        dao?.fetchPeriodReward(object : HttpLoadCallback<PeriodRewardBean> {
            override fun onFailed(e: HttpFailedException?) {
                loadTaskStatus()
            }

            override fun onLoaded(bean: PeriodRewardBean?) {
                // A null bean ends here with no further request and no view change.
                if (bean != null) {
                    // Only the first data entry is checked, and only when the error code is 0.
                    if (bean.getError_code() == 0
                            && bean.getData() != null
                            && bean.getData().size > 0
                            && bean.getData().get(0) != null) {
                        val statusBean: PeriodRewardBean.PeriodRewardStatusBean? = bean.getData().get(0)
                        if (statusBean?.avalible == TaskConstant.PeriodRewardStatus.AVAILABLE) {
                            view?.setRedDotVisible(true)
                            return
                        }
                    }
                    loadTaskStatus()
                }
            }
        })
    }

}
