/*
 * Presenter contract for the optimized step-game screen. Its methods fall into requests (load,
 * upload, join, submit, refresh) that the implementation forwards to its model, and show or set
 * callbacks that update the view. StepGameOptPresenter implements it, and it makes joinCompetition
 * and submitRecord wait on a network and login check.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter

import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint

interface IStepGameOptPresenter {
    fun loadCompetition()
    fun loadRecord()
    fun onVisibilityChanged(visible: Boolean)
    fun onSubmitSteps(result: String?)
    fun onItemSelected(item: StepGameItem?)
    fun showInvite(code: String?)
    fun showRank(rank: String?)
    fun setLoading(enabled: Boolean)
    fun showDate(date: String?)
    fun showNoData()
    fun uploadSteps()
    /**
     * dateName is passed on as the code to submit.
     */
    fun joinCompetition(dateName: String?)
    fun showReward(point: RewardPoint?)
    fun submitRecord(dateName: String?, ruleId: String?)
    fun showLoading()
    fun showMessage(msg: String?)
    fun refreshOnLogin(isLogin: Boolean)
    fun showItemUpdate(item: StepGameItem?)
    fun showItemDetail(item: StepGameItem?)
    fun showText(text: String?)
    fun loadMore()
}
