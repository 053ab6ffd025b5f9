/*
 * Sends history requests straight to the step-game HTTP DAO, passing on the page size, page number
 * and callback unchanged. The DAO is fetched from the factory once, when the repository is
 * created.
 */
package step.tracker.pedometer.stepcounter.stepgame.history

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.IStepGameHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean

class CompetitionHistoryRepositoryImpl : CompetitionHistoryRepository {

    /**
     * The DAO instance is kept for the life of this repository and is not fetched again for each
     * request.
     */
    private val httpDao: IStepGameHttpDao = STHttpDaoFactory.getStepGameHttpDao()

    override fun fetchHistory(pageSize: Int, page: Int, callback: HttpLoadCallback<StepGameBean>?) {
        httpDao.fetchStepGame(pageSize, page, callback)
    }
}
