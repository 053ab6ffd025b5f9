/*
 * Extends IBaseView with the callbacks a game history list needs: refresh and load-more
 * completion, showing, appending or replacing nullable StepGameItem lists, page and title display,
 * and empty or error messages.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.taskcenter.base.IBaseView

interface IStepGameOptHistoryView: IBaseView {
    fun onRefreshComplete()
    fun onLoadMoreComplete()
    fun showItems(items: ArrayList<StepGameItem>?)
    fun appendItems(items: ArrayList<StepGameItem>?)
    fun replaceItems(items: ArrayList<StepGameItem>?)
    fun showTitle(title: String?)
    fun showDefaultItems()
    fun showPage(page: Int)
    fun showItem(item: StepGameItem?)
    fun showEmptyMessage(message: String?)
    fun showErrorMessage(e: String?)
}
