package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

/**
 * Contract for the screen that shows a rookie game's loading, progress, days left and rewards.
 */
interface IRookieGameStatusView {
    fun showLoading()
    fun hideLoading()
    fun showError()
    fun setStepCount(stepCount: Int)
    fun setStepProgress(current: Int, total: Int)
    fun setRemainingDays(days: Int)
    fun setRewardCount(rewardCount: Int)
    fun hideProgress()
    fun showIdle()
    fun showCompleted()
    fun showEmptyState()
    fun hideGameStatus()
}
