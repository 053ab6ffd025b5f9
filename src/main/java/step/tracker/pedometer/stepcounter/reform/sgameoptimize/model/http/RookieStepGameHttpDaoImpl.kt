/*
 * Implements the rookie competition HTTP calls on top of BaseHttpDao, building authenticated
 * requests against the path returned by getEndpoint. requestInfo, requestHistory and
 * requestNewUserInfo send GET requests with query parameters, while requestReward posts a JSON
 * body. Every request carries the GMT offset from TimeZoneUtils as time_zone. Results go to
 * enqueueParsed or enqueueBean, together with the bean class to build and the caller's callback.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.http

import org.json.JSONException
import org.json.JSONObject
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.RookieCompetitionReward
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.RookieCompetitionUserInfo
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils

class RookieStepGameHttpDaoImpl: BaseHttpDao(), IRookieStepGameHttpDao {

    override fun requestInfo(date: String?, callback: HttpLoadCallback<StepGameRookieBean>?) {
        // A null callback means no request is built or sent at all.
        callback?.let {
            val params = LinkedHashMap<String, Any>()
            val numMatch = "[0-9]+"
            params.run {
                date?.let {
                    // The date is sent only when it is made wholly of digits, and then as an
                    // integer: "123" becomes date_name 123. Values such as "12a", an empty string
                    // or null leave date_name out.
                    if (it.matches(Regex(numMatch))){
                        params["date_name"] = it.toInt()
                    }
                }
                put("time_zone",TimeZoneUtils.getGmtOffset())
            }
            // The /info path is joined onto the endpoint, and the parameters go out on a GET
            // request.
            this.enqueueParsed(newAuthRequest("${this.endpoint}/info", params).get().build(),
                StepGameRookieBean::class.java,callback)
        }
    }

    @Throws(JSONException::class)
    override fun requestReward(date: String?, steps: Int, callback: HttpLoadCallback<RookieCompetitionReward>?) {
        // As in requestInfo, a null callback skips the request entirely.
        callback?.let {
            val requestJson = JSONObject()
            val numMatch = "[0-9]+"
            requestJson.run {
                date?.let {
                    if (it.matches(Regex(numMatch))){
                        requestJson.put("date_name",it.toInt())
                    }
                }
                put("steps",steps)
                put("time_zone",TimeZoneUtils.getGmtOffset())
            }
            // Params are null here because everything, including date_name, travels in the JSON
            // body of the POST.
            this.enqueueBean(newAuthRequest("${this.endpoint}/reward", null).post(jsonBody(
                requestJson.toString())).build(), RookieCompetitionReward::class.java,callback)
        }
    }

    /**
     * There is no null check on the callback here, so the request is always built and it is passed
     * straight on.
     */
    override fun requestHistory(callback: HttpLoadCallback<StepGameBean>?) {
        val params = LinkedHashMap<String, Any>()
        params.run {
            put("time_zone",TimeZoneUtils.getGmtOffset())
        }
        this.enqueueParsed(newAuthRequest("${this.endpoint}/history", params).get().build(),
            StepGameBean::class.java,callback)
    }

    override fun requestNewUserInfo(callback: HttpLoadCallback<RookieCompetitionUserInfo>?) {
        val params = LinkedHashMap<String, Any>()
        params.run {
            put("time_zone",TimeZoneUtils.getGmtOffset())
        }
        this.enqueueParsed(newAuthRequest("${this.endpoint}/is_new_user", params).get().build(),
            RookieCompetitionUserInfo::class.java,callback)
    }

    /**
     * All four request paths are built on this base, which is the server URL plus
     * /rookie_competition.
     */
    override fun getEndpoint(): String = "$serverUrl/rookie_competition"


}
