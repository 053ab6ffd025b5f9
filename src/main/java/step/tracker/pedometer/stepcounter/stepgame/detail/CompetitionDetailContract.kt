/*
 * Sets the paging contract between the competition detail screen and its presenter: a page request
 * goes one way, and a first page, a later page or a failure comes back.
 */
package step.tracker.pedometer.stepcounter.stepgame.detail

import step.tracker.pedometer.stepcounter.stepgame.bean.PlayerBean

interface CompetitionDetailContract {
    interface Presenter {
        fun loadPlayers(competitionId: String?, isRefresh: Boolean, pageSize: Int, page: Int)
    }

    interface View {
        fun showPlayers(isRefresh: Boolean, data: List<PlayerBean.PlayerData>)
        fun appendPlayers(isRefresh: Boolean, data: List<PlayerBean.PlayerData>)
        fun onLoadFailed()
    }
}
