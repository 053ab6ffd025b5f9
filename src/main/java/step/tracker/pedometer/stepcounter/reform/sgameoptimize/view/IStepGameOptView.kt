/*
 * Extends IBaseView with the callbacks for the optimized step game screen: loading state, which
 * overrides IBaseView's hideLoading; the game item with its cost and players; reward points, date,
 * prize and status text; messages and errors; and whether the button is enabled.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.taskcenter.base.IBaseView
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint

interface IStepGameOptView : IBaseView {
    fun showLoading()
    override fun hideLoading()
    fun showSuccessAndReload()
    fun showTitle(title: String?)
    fun showGameItem(item: StepGameItem?)
    fun showRewardPoint(points: RewardPoint?)
    fun showDate(date: String?)
    fun showCost(item: StepGameItem?)
    fun showPrize(prize: String?)
    fun showStatus(status: String?)
    fun showPlayers(item: StepGameItem?)
    fun showMessage(message: String?)
    fun showError(error: String?)
    fun setButtonEnabled(enabled: Boolean)
}
