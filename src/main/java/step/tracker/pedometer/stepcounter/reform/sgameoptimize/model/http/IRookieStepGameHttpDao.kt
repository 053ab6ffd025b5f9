/*
 * Declares the rookie competition network calls: info for a date, a reward claim for a date's
 * steps, history, and whether the user is new. Each call reports its parsed result through a
 * nullable HttpLoadCallback typed to the response bean it expects.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.http

import org.json.JSONException
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.RookieCompetitionReward
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.RookieCompetitionUserInfo
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean

interface IRookieStepGameHttpDao {

    fun requestInfo(
        date: String?,
        callback: HttpLoadCallback<StepGameRookieBean>?
    )

    /**
     * Building the request body can throw JSONException, so callers must handle it.
     */
    @Throws(JSONException::class)
    fun requestReward(
        date: String?,
        steps: Int,
        callback: HttpLoadCallback<RookieCompetitionReward>?
    )

    fun requestHistory(
        callback: HttpLoadCallback<StepGameBean>?
    )

    fun requestNewUserInfo(
        callback: HttpLoadCallback<RookieCompetitionUserInfo>?
    )
}
