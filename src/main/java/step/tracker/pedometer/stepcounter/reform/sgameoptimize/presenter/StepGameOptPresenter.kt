/*
 * Drives the optimized step-game screen, forwarding requests to a StepGameOptModel and passing its
 * results to the attached IStepGameOptView. Selecting an item decides from its competition_status
 * which follow-up loads run, and a step submission reloads both. Joining and submitting first
 * check, in order, for a context, a network connection and a login, and the loading indicator
 * appears only once all three pass. Most show methods hide the loading indicator before updating
 * the view, so a model callback ends any spinner a request started.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter

import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameOptModel
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameOptRecordHelper
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.IStepGameOptView
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.taskcenter.base.BasePresenter
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseToastUtil
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint
import step.tracker.pedometer.stepcounter.utils.NetworkUtil
import step.tracker.pedometer.stepcounter.utils.StepHelper

class StepGameOptPresenter : BasePresenter<IStepGameOptView>(), IStepGameOptPresenter {

    private val optModel = StepGameOptModel(this)

    /**
     * The visible flag is ignored, so any visibility change reloads today's item.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        optModel.loadTodayItem()
    }

    override fun onItemSelected(item: StepGameItem?) {
        view?.hideLoading()
        view?.showGameItem(item)
        item?.let {
            // Status 2 loads the competition, 0 loads the record, and 1 loads both. Any other
            // status, or a null item, only updates the shown item.
            when (it.competition_status) {
                2 -> {
                    loadCompetition()
                }
                0 -> {
                    loadRecord()
                }
                1 -> {
                    loadCompetition()
                    loadRecord()
                }
            }
        }
    }

    /**
     * After a submission the title shows the result, and both the competition and the record are
     * reloaded.
     */
    override fun onSubmitSteps(result: String?) {
        view?.hideLoading()
        view?.showTitle(result)
        loadCompetition()
        loadRecord()
    }

    override fun loadCompetition() {
        optModel.loadYesterdayItem()
    }

    override fun showItemDetail(item: StepGameItem?) {
        view?.hideLoading()
        view?.showPlayers(item)
    }

    override fun showMessage(msg: String?) {
        view?.hideLoading()
        view?.showDate(msg)
    }

    /**
     * The isLogin argument is ignored; the login manager alone decides whether the reward point is
     * loaded.
     */
    override fun refreshOnLogin(isLogin: Boolean) {
        if (!STLoginManager.getInstance().isLoggedIn) return
        optModel.loadRewardPoint()
    }

    override fun loadRecord() {
        optModel.loadPreviousItem()
    }

    /**
     * Hiding before showing leaves a single loading indicator, even if one was already visible.
     */
    override fun showLoading() {
        view?.hideLoading()
        view?.showLoading()
    }

    override fun showItemUpdate(item: StepGameItem?) {
        view?.hideLoading()
        view?.showCost(item)
    }


    override fun showText(text: String?) {
        view?.hideLoading()
        view?.showPrize(text)
    }

    override fun setLoading(enabled: Boolean) {
       view?.setButtonEnabled(enabled)
    }

    override fun showNoData() {
        view?.hideLoading()
        view?.showSuccessAndReload()
    }

    override fun showDate(date: String?) {
        view?.hideLoading()
        view?.showStatus(date)
    }

    /**
     * Each failed check returns before showLoading, so no spinner is left waiting for a model
     * callback that never comes.
     */
    override fun submitRecord(dateName: String?, ruleId: String?) {
        context ?: return
        if (!checkNetwork()) return
        if (!checkLogin()) return
        view?.showLoading("")
        optModel.submitResult(dateName, ruleId)
    }

    override fun showReward(point: RewardPoint?) {
        view?.showRewardPoint(point)
    }

    /**
     * Reads the step count from a new StepHelper and uploads it unchanged.
     */
    override fun uploadSteps() {
        val currentStep = StepHelper().getCurrentStepCount()
        optModel.uploadCurrentStep(currentStep)

    }

    /**
     * Uses the same context, network and login checks as submitRecord, then submits dateName as a
     * code.
     */
    override fun joinCompetition(dateName: String?) {
        context ?: return
        if (!checkNetwork()) return
        if (!checkLogin()) return
        view?.showLoading("")
        optModel.submitCode(dateName)
    }

    /**
     * When logged out, this opens the login flow with source "stepgame" and logs the popup before
     * returning false.
     */
    private fun checkLogin(): Boolean {
        if (!STLoginManager.getInstance().isLoggedIn) {
            STNavigator.startLoginFromSource(context, "stepgame")
            StepGameOptRecordHelper.logLoginPopup("show", "", "regular")
            return false
        }
        return true
    }

    /**
     * The toast uses the application context, but its text comes from the presenter's context.
     */
    private fun checkNetwork(): Boolean {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            BaseToastUtil.showToast(bbase.getApplication().applicationContext, context?.getString(R.string.network_is_not_working_yet))
            return false
        }
        return true
    }

    /**
     * Loading more fetches the rookie user info.
     */
    override fun loadMore() {
        optModel.loadRookieUserInfo()
    }

    override fun showRank(rank: String?) {
        view?.hideLoading()
        view?.showError(rank)
    }

    override fun showInvite(code: String?) {
        view?.hideLoading()
        view?.showMessage(code)
    }
}
