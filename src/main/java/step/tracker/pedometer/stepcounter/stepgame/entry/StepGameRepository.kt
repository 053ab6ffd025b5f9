/*
 * Declares date-keyed step-game calls for fetching a game record, claiming an award and uploading
 * a step count, each answering through an HttpLoadCallback.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean

interface StepGameRepository {

    fun fetchGameData(date: String?, callback: HttpLoadCallback<StepGameBean>?)

    fun receiveAward(date: String?, callback: HttpLoadCallback<DefaultMsg>?)

    fun uploadStep(date: String?, step : Int, callback: HttpLoadCallback<DefaultMsg>?)
}
