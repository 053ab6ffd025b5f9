/*
 * A thin repository that hands each of the three step-game requests, with its key and callback,
 * straight to the step-game HTTP DAO from STHttpDaoFactory; results come back only through the
 * callbacks.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.IStepGameHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean

class StepGameRepositoryImpl : StepGameRepository {

    /**
     * Taken once per instance; if the factory gives null, every call below is skipped and its
     * callback is never invoked.
     */
    private var httpDao: IStepGameHttpDao? = STHttpDaoFactory.getStepGameHttpDao()

    override fun fetchGameData(key: String?,
                               callback: HttpLoadCallback<StepGameBean>?) {

        httpDao?.fetchStepGameByKey(key, callback)
    }


    override fun receiveAward(key: String?, callback: HttpLoadCallback<DefaultMsg>?) {
        httpDao?.joinStepGame(key, callback)
    }

    override fun uploadStep(key: String?, step: Int, callback: HttpLoadCallback<DefaultMsg>?) {
        httpDao?.sendGameMessage(key, step, callback)
    }
}
