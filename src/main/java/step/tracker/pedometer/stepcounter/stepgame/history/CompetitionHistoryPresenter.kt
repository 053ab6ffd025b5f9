/*
 * Turns repository results into view calls. Both load paths request a page from the repository and
 * send a non-zero error_code, missing data or a transport failure to the matching error method.
 * Otherwise the list goes to showFirstPage or showNextPage. A null bean produces neither a page
 * nor an error call.
 */
package step.tracker.pedometer.stepcounter.stepgame.history

import android.content.Context
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.detail.CompetitionDetailActivity

class CompetitionHistoryPresenter(
    private val view: CompetitionHistoryContract.View,
    private val repository: CompetitionHistoryRepository = CompetitionHistoryRepositoryImpl()
) : CompetitionHistoryContract.Presenter {

    override fun loadFirstPage(pageSize: Int) {
        // The first page is always requested as page 1.
        repository.fetchHistory(pageSize, 1, object : HttpLoadCallback<StepGameBean> {
            override fun onLoaded(bean: StepGameBean?) {
                bean?.also {
                    if (bean.error_code != 0) {
                        view.showFirstPageError()
                        return
                    }

                    // A successful code with no list is still reported as a first-page error.
                    val data = bean.data ?: run {
                        view.showFirstPageError()
                        return
                    }

                    view.showFirstPage(data)
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                view.showFirstPageError()
            }
        })
    }

    override fun loadPage(pageSize: Int, page: Int) {
        // This follows the same checks as loadFirstPage, but every outcome goes to the next-page
        // methods, and the page number comes from the caller.
        repository.fetchHistory(pageSize, page, object : HttpLoadCallback<StepGameBean> {
            override fun onLoaded(bean: StepGameBean?) {
                bean?.also {
                    if (bean.error_code != 0) {
                        view.showNextPageError()
                        return
                    }

                    val data = bean.data ?: run {
                        view.showNextPageError()
                        return
                    }

                    view.showNextPage(data)
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                view.showNextPageError()
            }
        })
    }

    override fun openDetail(context: Context, item: StepGameItem) {
        // Only forwards to the detail screen's starter, with no state kept here.
        CompetitionDetailActivity.start(context, item)
    }
}
