/*
 * Turns view requests into repository calls and sends each answer back to the view, hiding the
 * spinner on success and failure alike. The list and the own rank load through separate calls, and
 * only the own-rank path recovers: a 6011 failure triggers one name update through loginByCountry
 * and one repeat request.
 */
package step.tracker.pedometer.stepcounter.ranking.country

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.bean.CountryRankResultBean
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean

class CountryRankingPresenter(var view: CountryRankingContract.View, var repository: CountryRankingRepository) :
    CountryRankingContract.Presenter {

    override fun loadRanking(dateStr: String?) {
        repository.loadRankList(dateStr, object : HttpLoadCallback<CountryRankResultBean?> {
            override fun onLoaded(bean: CountryRankResultBean?) {
                view.hideRefreshing()
                view.showRankings(bean?.rankList)
            }

            override fun onFailed(e: HttpFailedException?) {
                view.hideRefreshing()
                view.showLoadError()
            }
        })
    }

    /**
     * alreadyRetried caps recovery at one round: refreshRanking passes false, a first 6011 leads
     * to loginThenLoad, which calls back with true, so a second 6011 ends the chain instead of
     * looping.
     */
    private fun fetchRanking(dateStr: String?, alreadyRetried: Boolean) {
        repository.loadRankResult(dateStr, object : HttpLoadCallback<CountryRankResultBean?> {
            override fun onLoaded(bean: CountryRankResultBean?) {
                view.hideRefreshing()
                view.showRankResult(bean)
            }

            override fun onFailed(e: HttpFailedException?) {
                // Any other failure ends here with only the spinner hidden.
                view.hideRefreshing()
                // On error 6011, update the user once and then retry
                if (e != null && e.errorCode == 6011 && !alreadyRetried) {
                    loginThenLoad(dateStr)
                }
            }
        })
    }

    override fun refreshRanking(dateStr: String?) {
        fetchRanking(dateStr, false)
    }

    private fun loginThenLoad(dateStr: String?) {
        repository.loginByCountry(object : HttpSimpleLoadCallback {
            override fun onLoaded() {
                fetchRanking(dateStr, true)
            }

            // If the name update fails, the rank request is not repeated and the view gets no
            // further call.
            override fun onFailed(e: HttpFailedException?) {
            }
        })
    }

    override fun requestLogin() {
        view.navigateToLogin()
    }

    override fun openRanking(bean: RankingBean?) {
        view.openRankingDetail(bean)
    }
}
