package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

/**
 * Contract for the rookie game's progress, prize and failure dialogs and its toasts.
 */
interface IRookieGameStatusView {
    fun hideProgress()
    fun showJoinSuccess()
    fun showLoginHintDialog()
    fun showChallengeCompletedDialog(totalRewardCount: Int)
    fun showHasTomorrowGamePrizeArrivedDialog(prizeCount: Int, total: Int)
    fun showNoTomorrowGamePrizeArrivedDialog(prizeCount: Int)
    fun showChallengeCompletedCoinInsufficientDialog(totalCount: Int)
    fun showProgress()
    fun showChallengeCompletedNotGameDialog()
    fun showNetworkError()
    fun showEmptyState()
    fun showChallengeFailedDialog()
}
