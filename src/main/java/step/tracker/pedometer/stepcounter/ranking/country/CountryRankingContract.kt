/*
 * Defines the two sides of the country ranking screen: the presenter takes user and lifecycle
 * actions, and answers through view callbacks for the spinner, the list, the user's own rank and
 * navigation.
 */
package step.tracker.pedometer.stepcounter.ranking.country

import step.tracker.pedometer.stepcounter.data.dao.http.bean.CountryRankResultBean
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean

interface CountryRankingContract {

    interface View {

        fun showRefreshing()
        fun hideRefreshing()

        fun showRankings(rankings: List<RankingBean>?)
        fun showRankResult(result: CountryRankResultBean?)

        fun navigateToLogin()
        fun openRankingDetail(bean: RankingBean?)

        fun showLoadError()
    }

    interface Presenter {

        fun loadRanking(dateStr: String?)

        fun refreshRanking(dateStr: String?)

        fun requestLogin()
        fun openRanking(bean: RankingBean?)
    }
}
