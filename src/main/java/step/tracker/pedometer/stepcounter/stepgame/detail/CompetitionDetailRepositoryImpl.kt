/*
 * Maps a player fetch onto the step-game HTTP DAO, which comes from STHttpDaoFactory unless
 * another one is injected.
 */
package step.tracker.pedometer.stepcounter.stepgame.detail

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.IStepGameHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.stepgame.bean.PlayerBean

class CompetitionDetailRepositoryImpl(
        private var httpDao: IStepGameHttpDao = STHttpDaoFactory.getStepGameHttpDao()) : CompetitionDetailRepository {

    override fun fetchPlayers(competitionId: String?, isRefresh: Boolean,
                              pageSize: Int, page: Int,
                              callback: HttpLoadCallback<PlayerBean>?) {
        // The refresh flag reaches the DAO as the string "1" for true and "0" for false, and the
        // id, page size, page and callback pass through unchanged.
        if (isRefresh) {
            httpDao.fetchPlayerInfo(competitionId, "1", pageSize, page, callback)
        } else {
            httpDao.fetchPlayerInfo(competitionId, "0", pageSize, page, callback)
        }
    }
}
