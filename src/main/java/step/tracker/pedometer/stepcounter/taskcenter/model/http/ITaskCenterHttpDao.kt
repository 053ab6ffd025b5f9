/*
 * Declares the task-center network calls; each returns nothing and delivers its response bean
 * through a nullable HttpLoadCallback typed to that bean, so callers must handle results
 * asynchronously.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.http

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.bean.CommonBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CheckInInfo
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinRewards
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerBubbleRewardBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskStatusBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodReward
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodRewardResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.WatchVideoBall

interface ITaskCenterHttpDao {
    fun getTaskCenterInfo(callback: HttpLoadCallback<Tasks>?)

    /**
     * times is sent as-is in the POST body next to today's date and the GMT offset; a null
     * taskName leaves task_name out.
     */
    fun postCoinReward(taskName: String?, times: Int, callback: HttpLoadCallback<CommonBean>?)

    fun getCoinRewards(taskName: String?, callback: HttpLoadCallback<CoinRewards>?)

    fun getRewardPoint(callback: HttpLoadCallback<RewardPoint>?)

    fun getCheckInInfo(callback: HttpLoadCallback<CheckInInfo>?)

    /**
     * taskExtraInfo is sent unchanged as task_extra_info in the JSON body, next to task_name.
     */
    fun postTask(taskName: String?, taskExtraInfo: String?, callback: HttpLoadCallback<TaskResult>?)

    fun getWatchVideoBall(callback: HttpLoadCallback<WatchVideoBall>?)

    /**
     * version goes out as a query parameter on the same path that postPeriodReward posts to.
     */
    fun getPeriodReward(version: Int, callback: HttpLoadCallback<PeriodReward>?)

    fun postPeriodReward(version: Int, callback: HttpLoadCallback<PeriodRewardResult>?)

    /**
     * A null dateName drops date_name, leaving only time_zone in the query.
     */
    fun getFlowerStatus(dateName: String?, callback: HttpLoadCallback<FlowerTaskStatusBean>?)

    fun postFlowerBubbleReward(bubbleType: String?, callback: HttpLoadCallback<FlowerBubbleRewardBean>?)
}
