/*
 * Fetches friend rankings over HTTP by delegating each request to the rank list DAO obtained from
 * STHttpDaoFactory.
 */
package step.tracker.pedometer.stepcounter.ranking.friend

import step.tracker.pedometer.stepcounter.common.callback.PageLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.IRankListHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean

/**
 * Defines a repository of [FriendRankingFragment]
 */
class FriendRankingRepositoryImpl : FriendRankingRepository {

    /**
     * Obtained once per repository; if the factory returns null, fetchRankings does nothing and
     * the callback is never called.
     */
    private val httpDao: IRankListHttpDao? = STHttpDaoFactory.getRankListHttpDao()

    override fun fetchRankings(keyword: String?, callback: PageLoadCallback<RankingBean>?) {
        httpDao?.getRankList(keyword, callback)
    }

}
