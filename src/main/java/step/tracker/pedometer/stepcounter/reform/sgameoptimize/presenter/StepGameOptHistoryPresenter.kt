/*
 * Drives the step-game history screen. Load and search requests go to a StepGameOptHistoryModel,
 * and the show methods pass results to the attached view, most of them hiding the loading
 * indicator first. The view is nullable, so each view call is skipped when none is attached.
 * filterRecords is a standalone helper that trims a list of game items in place.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter

import android.text.TextUtils
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameOptHistoryModel
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.IStepGameOptHistoryView
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.taskcenter.base.BasePresenter

class StepGameOptHistoryPresenter : BasePresenter<IStepGameOptHistoryView>(), IStepGameOptHistoryPresenter {

    /**
     * The model is handed this presenter when it is built.
     */
    private val historyModel = StepGameOptHistoryModel(this)

    /**
     * Delegates to the model's loadTotalIncome, not to its loadHistory.
     */
    override fun loadHistory() {
        historyModel.loadTotalIncome()
    }

    override fun loadPage(date: Int, size: Int) {
        historyModel.loadHistory(date, size)
    }

    override fun showPage(page: Int) {
        view?.showPage(page)
    }

    override fun showItem(item: StepGameItem?) {
        view?.showItem(item)
    }

    override fun showHistory(list: ArrayList<StepGameItem>?) {
        view?.hideLoading()
        view?.replaceItems(list)
    }

    /**
     * Mutates the given list in place and returns that same instance, or null for null. An item is
     * kept only if competition_status > 0 and its date_name differs from today: status 1 on
     * another day stays, status 0 is removed, and status 2 dated today is removed.
     */
    fun filterRecords(list: MutableList<StepGameItem>?) : List<StepGameItem>? {
        return list?.apply {
            val it = iterator()
            val today = STDbUtils.getTodayDate()
            while (it.hasNext()) {
                val item = it.next()
                if (item.competition_status > 0 && !TextUtils.equals(today,item.date_name.toString())) {
                    continue
                } else {
                    it.remove()
                }
            }
        }
    }

    /**
     * The search result is shown through the view's error message slot.
     */
    override fun showSearchResult(result: String?) {
        view?.hideLoading()
        view?.showErrorMessage(result)
    }

    override fun showMessage(message: String?) {
        view?.showTitle(message)
    }

    override fun showEmpty() {
        view?.hideLoading()
        view?.onLoadMoreComplete()
    }

    override fun showErrorMessage(error: String?) {
        view?.hideLoading()
        view?.showEmptyMessage(error)
    }

    override fun refreshHistory() {
        historyModel.loadLatestItem()
    }

    /**
     * Without a context, nothing happens and no spinner shows. The loading indicator appears
     * before redeemCode runs, so the result callback can hide it.
     */
    override fun searchHistory(code: String?) {
        context ?: return
        view?.showLoading("")
        historyModel.redeemCode(code)
    }

}
