/*
 * Abstracts fetching one page of competition players and delivers the result or the failure
 * through the callback.
 */
package step.tracker.pedometer.stepcounter.stepgame.detail

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.stepgame.bean.PlayerBean

interface CompetitionDetailRepository {
    fun fetchPlayers(competitionId: String?, isRefresh: Boolean, pageSize: Int, page: Int, callback: HttpLoadCallback<PlayerBean>?)
}
