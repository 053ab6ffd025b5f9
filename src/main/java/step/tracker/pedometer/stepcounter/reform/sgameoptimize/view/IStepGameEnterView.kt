/*
 * Declares the callbacks for the step game entry screen: loading, error and retry states, content
 * visibility, a countdown text, and separate setters for each part of a StepGameItem, any of which
 * may receive null.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem

interface IStepGameEnterView {
    fun showContent()
    fun showLoading()
    fun hideLoading()
    fun showError()
    fun showTimer(time: String)
    fun showGameItem(item: StepGameItem?)
    fun hideContent()
    fun showRetry()
    fun hideRetry()
    fun showStatus(item: StepGameItem?)
    fun showDate(item: StepGameItem?)
    fun showCost(item: StepGameItem?)
    fun showRewards(item: StepGameItem?)
    fun showPlayers(item: StepGameItem?)
    fun showCompleted()
    fun showJoinState(item: StepGameItem?)
    fun showEmptyState()
    fun showPrize(item: StepGameItem?)
    fun hideProgress()
}
