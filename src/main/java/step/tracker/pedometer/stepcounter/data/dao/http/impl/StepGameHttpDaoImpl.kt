/*
 * Wraps the competition endpoints of the step game: joining, reporting steps, submitting a record,
 * and reading players, games, earnings and reward points. Write calls build a JSON body and read
 * calls build query parameters, and every call except the reward-point fetch goes through
 * enqueueParsed. Most requests add the GMT offset, but the join and step-report bodies do not. The
 * three date-keyed writes and fetchPlayerInfo build no request when the date is null.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.impl

import android.text.TextUtils

import org.json.JSONObject

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.IStepGameHttpDao
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.stepgame.bean.PlayerBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameEarnBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils

/**
 * 步数互动接口实现
 */
class StepGameHttpDaoImpl : BaseHttpDao(), IStepGameHttpDao {

    override fun getEndpoint(): String = serverUrl + "/competition"

    override fun joinStepGame(dateName: String?, callback: HttpLoadCallback<DefaultMsg>?) {
        dateName?.let {
            val json = JSONObject()
            // Only an all-digit date is sent, as a number; otherwise the body has no date_name. An
            // empty string does not match "[0-9]+" and is left out. A digit string beyond Int
            // range throws NumberFormatException.
            if (it.matches("[0-9]+".toRegex())) {
                json.put("date_name", it.toInt())
            }
            val call = newAuthRequest("$endpoint/reward", null)
                .post(jsonBody(json.toString()))
                .build()
            enqueueParsed(call, DefaultMsg::class.java, callback)
        }
    }

    override fun sendGameMessage(dateName: String?, steps: Int, callback: HttpLoadCallback<DefaultMsg>?) {
        dateName?.let {
            val json = JSONObject()
            // The same digit check as the join request applies: "123" is sent as the number 123,
            // while "12a" leaves date_name out but steps is still sent.
            if (it.matches("[0-9]+".toRegex())) {
                json.put("date_name", it.toInt())
            }
            json.put("steps", steps)
            // The step report is a PUT to /record; submitGameRecord POSTs to the same path, and
            // the game reads GET it.
            val call = newAuthRequest("$endpoint/record", null)
                .put(jsonBody(json.toString()))
                .build()
            enqueueParsed(call, DefaultMsg::class.java, callback)
        }
    }

    override fun submitGameRecord(dateName: String?, ruleId: String?, callback: HttpLoadCallback<DefaultMsg>?) {
        dateName?.let {
            val json = JSONObject()
            if (it.matches("[0-9]+".toRegex())) {
                json.put("date_name", it.toInt())
            }
            // rule_id follows the same rule as the date: a null, empty or non-digit value is left
            // out of the body rather than failing.
            if (ruleId?.matches("[0-9]+".toRegex()) == true) {
                json.put("rule_id", ruleId.toInt())
            }
            json.put("time_zone", TimeZoneUtils.getGmtOffset())
            val call = newAuthRequest("$endpoint/record", null)
                .post(jsonBody(json.toString()))
                .build()
            enqueueParsed(call, DefaultMsg::class.java, callback)
        }
    }

    override fun fetchPlayerInfo(dateName: String?, isWinner: String?, count: Int, page: Int, callback: HttpLoadCallback<PlayerBean>?) {
        if (dateName == null) return
        val params = linkedMapOf<String, Any?>()
        params["date_name"] = dateName
        // is_winner is added only when given, while count and page pass through without any check.
        isWinner?.let { params["is_winner"] = it }
        params["count"] = count
        params["page"] = page
        params["time_zone"] = TimeZoneUtils.getGmtOffset()
        val call = newAuthRequest("$endpoint/player", params).get().build()
        enqueueParsed(call, PlayerBean::class.java, callback)
    }

    override fun fetchCurrentStepGame(callback: HttpLoadCallback<StepGameBean>?) {
        // Passing null means no date_name parameter, so /record is asked with only the time zone.
        fetchStepGameByKey(null, callback)
    }

    override fun fetchStepGameByKey(dateName: String?, callback: HttpLoadCallback<StepGameBean>?) {
        val params = linkedMapOf<String, Any?>()
        // Both null and empty dates leave the date out, so fetchStepGameByKey("") sends the same
        // request as fetchCurrentStepGame.
        if (dateName != null && !TextUtils.isEmpty(dateName)) {
            params["date_name"] = dateName
        }
        params["time_zone"] = TimeZoneUtils.getGmtOffset()
        val call = newAuthRequest("$endpoint/record", params).get().build()
        enqueueParsed(call, StepGameBean::class.java, callback)
    }

    override fun fetchStepGame(count: Int, page: Int, callback: HttpLoadCallback<StepGameBean>?) {
        val params = linkedMapOf<String, Any?>()
        params["count"] = count
        params["page"] = page
        params["time_zone"] = TimeZoneUtils.getGmtOffset()
        // This is a paging read on the same /record path; only count and page tell it apart from
        // the date-keyed read.
        val call = newAuthRequest("$endpoint/record", params).get().build()
        enqueueParsed(call, StepGameBean::class.java, callback)
    }

    override fun fetchRewardPoint(callback: HttpLoadCallback<RewardPoint>?) {
        // The token is copied into a local so that the null check and the parameter use one value.
        val authToken = this.authToken
        // With a null callback nothing is sent, whereas the other methods here enqueue their call
        // regardless.
        if (callback != null) {
            val params = linkedMapOf<String, Any?>()
            params["time_zone"] = TimeZoneUtils.getGmtOffset()
            if (authToken != null) {
                params["access_token"] = authToken
            }
            // This request goes to a fixed incentive host rather than the competition endpoint,
            // and it is decoded by enqueueBean instead of enqueueParsed.
            val call = newAuthRequest("https://www.rewards.example/v1.0/incentive/point", params).get().build()
            enqueueBean(call, RewardPoint::class.java, callback)
        }
    }

    override fun fetchStepGameEarn(callback: HttpLoadCallback<StepGameEarnBean>?) {
        val params = linkedMapOf<String, Any?>()
        params["time_zone"] = TimeZoneUtils.getGmtOffset()
        val call = newAuthRequest("$endpoint/total_income", params).get().build()
        enqueueParsed(call, StepGameEarnBean::class.java, callback)
    }
}
