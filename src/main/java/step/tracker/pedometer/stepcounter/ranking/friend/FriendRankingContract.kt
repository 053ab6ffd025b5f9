/*
 * Declares the friend ranking screen's MVP pair: view methods that show rankings, loading, errors
 * or a blank state and navigate, and the user actions a presenter handles.
 */
package step.tracker.pedometer.stepcounter.ranking.friend

import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean

/**
 * Defines the mvp interfaces of [FriendRankingFragment]
 */
interface FriendRankingContract {

    interface View {

        fun showBlankView()

        fun showLoading()

        fun navigateToLogin()

        fun navigateToHistory()

        fun showRankings(list: List<RankingBean>?)

        fun hideLoading()

        fun showLoadError()

    }

    interface Presenter {

        fun openLogin()

        /**
         * The keyword is the date string the fragment builds.
         */
        fun loadRankings(keyword: String?)

        fun openHistory()

    }

}
