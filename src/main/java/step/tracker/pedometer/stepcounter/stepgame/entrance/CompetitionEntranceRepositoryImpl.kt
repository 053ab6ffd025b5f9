/*
 * Serves the StepGameRepository calls by passing each one straight to the step game HTTP DAO with
 * the same arguments and callback, adding no caching or checks.
 */
package step.tracker.pedometer.stepcounter.stepgame.entrance

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.IStepGameHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameRepository

class CompetitionEntranceRepositoryImpl(
    private var httpDao: IStepGameHttpDao = STHttpDaoFactory.getStepGameHttpDao()
) : StepGameRepository {

    override fun receiveAward(gameId: String?, callback: HttpLoadCallback<DefaultMsg>?) {
        httpDao.joinStepGame(gameId, callback)
    }

    override fun uploadStep(gameId: String?, steps: Int, callback: HttpLoadCallback<DefaultMsg>?) {
        httpDao.sendGameMessage(gameId, steps, callback)
    }

    override fun fetchGameData(date: String?, callback: HttpLoadCallback<StepGameBean>?) {
        httpDao.fetchStepGameByKey(date, callback)
    }
}
