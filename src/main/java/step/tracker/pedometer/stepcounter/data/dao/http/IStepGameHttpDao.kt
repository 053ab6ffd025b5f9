package step.tracker.pedometer.stepcounter.data.dao.http

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.stepgame.bean.PlayerBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameEarnBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint

/**
 * Network calls for the step game. Each result is delivered through a nullable callback.
 */
interface IStepGameHttpDao {

    /**
     * 获取计步小游戏的信息列表
     *
     * @param currentPage 分页页数
     * @param pageSize 分页大小
     * @param onHttpLoadCallback 回调
     */
    fun fetchStepGame(currentPage: Int, pageSize: Int,
                      onHttpLoadCallback: HttpLoadCallback<StepGameBean>?)

    /**
     * type selects the message kind, with meaning defined by the server.
     */
    fun sendGameMessage(message: String?, type: Int,
                        onHttpLoadCallback: HttpLoadCallback<DefaultMsg>?)

    /**
     * 获取匹配的首条信息
     *
     * @param userIds 匹配的ID
     * @param type 类型
     * @param message 消息
     * @param onHttpLoadCallback 回调
     */
    fun fetchPlayerInfo(userIds: String?, type: String?, message: Int,
                        maxRank: Int, onHttpLoadCallback: HttpLoadCallback<PlayerBean>?)

    /**
     * 上传运动记录到服务器
     *
     * @param userIds 匹配好的用户ID(number,number,number
     * @param currentIndex 记录的位置
     */
    fun submitGameRecord(userIds: String?, currentIndex: String?,
                         onHttpLoadCallback: HttpLoadCallback<DefaultMsg>?)

    /**
     * 请求服务端获取赛季数据
     *
     * @param seasonKey 对应服务端 SeasonStatsPage 的 key
     * @param onHttpLoadCallback 回调
     */
    fun fetchStepGameByKey(seasonKey: String?, onHttpLoadCallback: HttpLoadCallback<StepGameBean>?)

    /**
     * fetchCurrentStepGame.
     * 获取赛季一些元数据
     */
    fun fetchCurrentStepGame(onHttpLoadCallback: HttpLoadCallback<StepGameBean>?)

    /**
     * 参加本赛季.
     *
     * @param seasonKey 对应服务端 SeasonStatsPage 的 key
     * @param onHttpLoadCallback 回调
     */
    fun joinStepGame(seasonKey: String?, onHttpLoadCallback: HttpLoadCallback<DefaultMsg>?)

    /**
     * Fetches reward points, which use the task center's RewardPoint bean.
     */
    fun fetchRewardPoint(onHttpLoadCallback: HttpLoadCallback<RewardPoint>?)

    /**
     * Fetches step game earnings.
     */
    fun fetchStepGameEarn(onHttpLoadCallback: HttpLoadCallback<StepGameEarnBean>?)

}
