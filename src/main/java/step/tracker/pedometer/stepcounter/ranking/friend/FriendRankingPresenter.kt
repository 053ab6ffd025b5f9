/*
 * Turns repository results into view calls for the friend ranking screen and forwards login and
 * history navigation to the view. Each load passes the keyword unchanged to the repository and
 * reacts through its PageLoadCallback.
 */
package step.tracker.pedometer.stepcounter.ranking.friend

import step.tracker.pedometer.stepcounter.common.callback.PageLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean

class FriendRankingPresenter(

        private var view: FriendRankingContract.View?,

        private val repository: FriendRankingRepository?

) : FriendRankingContract.Presenter {

    override fun loadRankings(keyword: String?) {
        // If the repository is null, nothing is fetched and no callback fires, so the view's
        // loading state stays as it was.
        repository?.fetchRankings(keyword, object : PageLoadCallback<RankingBean> {

            override fun onFailed(e: HttpFailedException?) {
                view?.hideLoading()
                view?.showLoadError()
            }

            // page and total are ignored; a null or empty list shows the blank view instead of the
            // list.
            override fun onPageLoaded(list: MutableList<RankingBean>?, page: Int, total: Int) {
                view?.hideLoading()

                if (list != null && list.size > 0) {
                    view?.showRankings(list)
                } else {
                    view?.showBlankView()
                }
            }

        })
    }

    override fun openLogin() {
        view?.navigateToLogin()
    }

    override fun openHistory() {
        view?.navigateToHistory()
    }

}
