/*
 * Implements the repository by forwarding. Joins go to the step-game HTTP DAO that the factory
 * supplies at construction, and incentive-point requests go straight to VeeuApiService.
 */
package step.tracker.pedometer.stepcounter.stepgame.join

import com.daltedex.veeu.network.VeeuApiService
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean

import retrofit2.Callback

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.IStepGameHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg

class JoinCompetitionRepositoryImpl : JoinCompetitionRepository {
    private var httpDao: IStepGameHttpDao? = null

    init {
        httpDao = STHttpDaoFactory.getStepGameHttpDao()
    }

    override fun joinCompetition(competitionId: String?, type: String?, callback: HttpLoadCallback<DefaultMsg>?) {
        // If the factory returned null, the join is dropped and the callback is never invoked.
        httpDao?.submitGameRecord(competitionId, type, callback)
    }

    override fun fetchIncentivePoint(callback: Callback<VeeuIncentivePointBean>?) {
        VeeuApiService.getIncentivePoint(callback)
    }

}
