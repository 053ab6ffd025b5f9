/*
 * Sets out the two sides of the history screen. The view receives filtered pages or per-page error
 * signals, and the presenter loads the first or a later page and opens an item's detail.
 */
package step.tracker.pedometer.stepcounter.stepgame.history

import android.content.Context
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem

interface CompetitionHistoryContract {

    interface View {
        fun showFirstPage(data: MutableList<StepGameItem>)
        fun showNextPage(data: MutableList<StepGameItem>)

        fun showFirstPageError()
        fun showNextPageError()
    }

    interface Presenter {
        fun loadFirstPage(pageSize: Int)
        fun loadPage(pageSize: Int, page: Int)

        fun openDetail(context: Context, item: StepGameItem)
    }

}
