/*
 * Abstracts the source of friend rankings, so the presenter can work with any source that reports
 * through a PageLoadCallback.
 */
package step.tracker.pedometer.stepcounter.ranking.friend

import step.tracker.pedometer.stepcounter.common.callback.PageLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean

/**
 * Defines the repository interface of [FriendRankingFragment]
 */
interface FriendRankingRepository {

    fun fetchRankings(keyword: String?, callback: PageLoadCallback<RankingBean>?)

}
