/*
 * Presenter contract for the step-game history screen. It pairs load calls that the implementation
 * forwards to its model with show callbacks that update the view; StepGameOptHistoryPresenter
 * implements it.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter

import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem

interface IStepGameOptHistoryPresenter {
    fun loadHistory()
    fun loadPage(date: Int, size: Int)
    fun showPage(page: Int)
    fun showItem(item: StepGameItem?)
    fun showHistory(list: ArrayList<StepGameItem>?)
    fun showSearchResult(result: String?)
    fun showMessage(message: String?)
    fun showEmpty()
    fun showErrorMessage(error: String?)
    fun refreshHistory()
    fun searchHistory(code: String?)
}
