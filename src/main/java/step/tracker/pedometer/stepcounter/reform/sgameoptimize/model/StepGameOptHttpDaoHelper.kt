/*
 * Wraps one StepGameHttpDaoImpl and forwards each call to a single dao method, passing the same
 * arguments and callback and changing only the parameter names. Every call goes through a safe
 * call, so a null httpDao would skip the request and never invoke the callback.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.impl.StepGameHttpDaoImpl
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.stepgame.bean.PlayerBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameEarnBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint

/**
 * Http dao helper class.
 */
class StepGameOptHttpDaoHelper {

    /**
     * Created eagerly with the helper, so each helper instance owns a separate dao.
     */
    private var httpDao: StepGameHttpDaoImpl? = StepGameHttpDaoImpl()

    fun sendCode(code: String?, callback: HttpLoadCallback<DefaultMsg>?) {
        httpDao?.joinStepGame(code, callback)
    }

    fun submitRecord(dateName: String?, ruleId: String?, callback: HttpLoadCallback<DefaultMsg>?) {
        httpDao?.submitGameRecord(dateName, ruleId, callback)
    }

    /**
     * All five arguments pass through unchanged; fetchPlayerInfo alone decides how offset and type
     * are used.
     */
    fun fetchPlayers(code: String?, date: String?, offset: Int, type: Int, callback: HttpLoadCallback<PlayerBean>?) {
        httpDao?.fetchPlayerInfo(code, date, offset, type, callback)
    }

    fun fetchItems(code: String?, callback: HttpLoadCallback<StepGameBean>?) {
        httpDao?.fetchStepGameByKey(code, callback)
    }

    /**
     * The second parameter is named offset here, but StepGameOptHistoryModel.loadHistory passes
     * its pageSize into it, and it reaches fetchStepGame as the second argument.
     */
    fun fetchHistory(page: Int, offset: Int, callback: HttpLoadCallback<StepGameBean>?) {
        httpDao?.fetchStepGame(page, offset, callback)
    }

    fun fetchRewardPoint(callback: HttpLoadCallback<RewardPoint>?) {
        httpDao?.fetchRewardPoint(callback)
    }

    fun fetchEarnings(callback: HttpLoadCallback<StepGameEarnBean>?) {
        httpDao?.fetchStepGameEarn(callback)
    }

    /**
     * In StepGameOptModel.uploadCurrentStep, code receives today's date from STDbUtils, and steps
     * receives the current step count.
     */
    fun uploadStep(code: String?, steps: Int, callback: HttpLoadCallback<DefaultMsg>?) {
        httpDao?.sendGameMessage(code, steps, callback)

    }
}
