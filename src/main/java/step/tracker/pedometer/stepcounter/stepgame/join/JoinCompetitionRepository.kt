/*
 * Declares the data source the join presenter depends on. One call submits a join for a
 * competition and the other fetches incentive points, and each answers through its own callback
 * type.
 */
package step.tracker.pedometer.stepcounter.stepgame.join

import com.daltedex.veeu.network.bean.VeeuIncentivePointBean

import retrofit2.Callback

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg

interface JoinCompetitionRepository {
    /**
     * Join competition
     * type: "1" when joining
     */
    fun joinCompetition(competitionId: String?, type: String?, callback: HttpLoadCallback<DefaultMsg>?)

    /**
     * Fetch the incentive point
     */
    fun fetchIncentivePoint(callback: Callback<VeeuIncentivePointBean>?)
}
