package step.tracker.pedometer.stepcounter.taskcenter.presenter

import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CheckInInfo
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinRewards
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodReward
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodRewardResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.WatchVideoBall

/**
 * 任务中心 - Presenter层接口
 */
interface ITaskCenterPresenter {

    // ==================== 基础数据加载 ====================
    /**
     * 显示标题
     */
    fun showTitle(title: String?)
    
    /**
     * 显示副标题
     */
    fun showSubtitle(subtitle: String?)
    
    /**
     * 显示任务数据
     * @param tasks 任务数据
     */
    fun showTasks(tasks: Tasks?)
    /**
     * 显示积分奖励配置
     * @param rewardPoints 积分奖励配置
     */
    fun showRewardPoints(rewardPoints: RewardPoint?)

    /**
     * 显示签到信息
     * @param checkInInfo 签到信息数据
     */
    fun showCheckInInfo(checkInInfo: CheckInInfo?)

    // ==================== 奖励相关 ====================
    
    /**
     * 显示金币奖励
     * @param message 结果消息
     * @param rewards 获得的奖励
     */
    fun showCoinRewards(message: String?,rewards: CoinRewards?)
    
    /**
     * 显示任务奖励结果
     * @param message 任务数据
     * @param rewards 获得的奖励
     */
    fun showTaskReward(message: Tasks?,rewards: CoinRewards?)
    
    // ==================== 看视频相关 ====================
    
    /**
     * 显示看视频气泡
     * @param message 看视频气泡数据
     */
    fun showWatchVideoBall(message: WatchVideoBall?)
    
    // ==================== 任务管理相关 ====================
    
    /**
     * 处理任务列表数据
     * @param tasks 任务列表
     */
    fun showFlowerTaskList(tasks: ArrayList<FlowerTaskBean>?)
    
    /**
     * 处理任务点击事件
     * @param taskId 任务
     */
    fun onFlowerTaskClick(taskId: FlowerTaskBean?)

    // ==================== 阶段奖励相关 ====================
    
    /**
     * 处理阶段奖励信息
     * @param taskId 阶段奖励信息
     */
    fun showPeriodReward(taskId: PeriodReward?, rewards: Boolean)

    /**
     * 处理阶段奖励领取结果
     */
    fun showPeriodRewardResult(taskId: PeriodRewardResult?, rewards: Boolean)
    

    
    // ==================== 通用结果处理 ====================


    /**
     * 显示奖励动画
     */
    fun showRewardAnimation(taskId: String?, integer: Int, rewardCoins: Int)

    /**
     * Shows a single flower task. The bean may be null, so implementations need to handle a
     * missing task without failing.
     */
    fun showFlowerTask(taskId: FlowerTaskBean?)

    /**
     * Reports the outcome for one flower task. The task id is an Int here, while updateTaskState,
     * showProgress and showCountdown take it as a String. The bean is passed in the parameter
     * named taskType.
     */
    fun showFlowerTaskResult(taskId: Int, status: Int, taskType: FlowerTaskBean?)

    // ==================== UI状态管理 ====================

     fun showLoading()
     /**
      * Counterpart of showLoading. Nothing in this interface requires an earlier showLoading call,
      * so implementations should accept it at any time.
      */
     fun hideLoading()

    /**
     * 刷新数据
     */
     fun onRefresh()
     /**
      * Kept separate from onRefresh so a retry after a failure can be handled apart from an
      * ordinary refresh. The interface declares both with no parameters.
      */
     fun onRetry()





    /**
     * 设置任务状态
     * @param taskId 任务ID
     * @param status 任务状态
     */
    fun setTaskStatus(taskId: Int, status: Boolean)

    /**
     * 设置刷新状态
     */
    fun setRefreshing(isRefreshing: Boolean)

    /**
     * 显示空状态消息
     */
    fun showEmptyMessage(message: String?)

    /**
     * 显示网络错误
     */
    fun showNetworkError(message: String?)

    // 对话框相关方法
    /**
     * 显示对话框
     * @param title 对话框标题
     * @param content 对话框内容
     */
    fun showDialogMessage(title: String?, content: String?)
    
    /**
     * 隐藏对话框
     */
    fun hideDialog()
    
    /**
     * 显示成功提示
     * @param message 成功消息
     */
    fun showSuccess(message: String?)
    
    /**
     * 显示错误提示
     * @param message 错误消息
     */
    fun showError(message: String?)
    
    /**
     * 显示警告提示
     * @param message 警告消息
     */
    fun showWarning(message: String?)
    
    /**
     * 显示信息提示
     * @param message 信息消息
     */
    fun showInfo(message: String?)

    /**
     * 显示Toast提示
     * @param message 提示消息
     */
    fun showToast(message: String?)
    
    /**
     * 显示通用消息
     * @param type 消息类型
     * @param message 消息内容
     */
    fun showMessage(type: String?, message: String?)

    /**
     * 更新任务状态
     * @param taskId 任务ID
     * @param progress 任务进度
     * @param isCompleted 是否完成
     */
    fun updateTaskState(taskId: String?, progress: Int, isCompleted: Boolean)

    /**
     * 显示任务进度
     * @param taskId 任务ID
     * @param current 当前进度
     * @param total 总进度
     */
    fun showProgress(taskId: String?, current: Int, total: Int)

    /**
     * 任务完成
     * @param task 任务
     */
    fun onFlowerTaskComplete(task: FlowerTaskBean?)

    /**
     * 显示任务倒计时
     * @param taskId 任务ID
     * @param remainingTime 剩余时间
     * @param totalTime 总时间
     */
    fun showCountdown(taskId: String?, remainingTime: Int, totalTime: Int)

}
