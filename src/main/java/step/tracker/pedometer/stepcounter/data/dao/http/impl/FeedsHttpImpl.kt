/*
 * Builds the two feed-task requests against the incentive host from getEndpoint rather than the
 * shared server URL. Both send the device locale as language_country, for example en_US, along
 * with the GMT offset. The task fetch puts these in GET query parameters, while the feed fetch
 * puts them in a JSON body with the task name first_enter_01. Replies are decoded by enqueueBean
 * rather than the enqueueParsed path used by the other request classes here.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.impl

import java.util.Locale

import org.json.JSONObject

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.IFeedsHttpDao
import step.tracker.pedometer.stepcounter.feeds.bean.FeedsData
import step.tracker.pedometer.stepcounter.feeds.bean.FeedsTask
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils

class FeedsHttpImpl : BaseHttpDao(), IFeedsHttpDao {
    
    /** The coin host: the task center's setting "taskcenter.server" when set, else its own. */
    override fun getEndpoint(): String = System.getProperty("taskcenter.server", "https://www.rewards.example") + "/v1.0/incentive"

    override fun fetchFeedsTask(accessToken: String?, callback: HttpLoadCallback<FeedsTask>?) {
        val params = linkedMapOf<String, Any?>()
        // With an empty country the value ends in a bare underscore, for example "en_".
        val locale = Locale.getDefault().language + "_" + Locale.getDefault().country
        params["locale"] = locale
        // The token goes in as a query parameter; a null token is left out of the query.
        params["access_token"] = accessToken
        params["time_zone"] = TimeZoneUtils.getGmtOffset()
        val call = newAuthRequest("$endpoint/task/first_enter_01", params)
            .get()
            .build()
        enqueueBean(call, FeedsTask::class.java, callback)
    }

    override fun fetchFeeds(authToken: String?, callback: HttpLoadCallback<FeedsData>?) {
        val jsonObject = JSONObject()
        val taskName = "first_enter_01"
        jsonObject.put("task_name", taskName)
        val locale = Locale.getDefault().language + "_" + Locale.getDefault().country
        jsonObject.put("locale", locale)
        // JSONObject.put with a null value removes the key, so the body then has no auth_token at
        // all.
        jsonObject.put("auth_token", authToken)
        jsonObject.put("task_extra_info", "")
        jsonObject.put("time_zone", TimeZoneUtils.getGmtOffset())
        val params = linkedMapOf<String, Any?>()
        params["access_token"]
        val call = newAuthRequest("$endpoint/tasks", params).post(jsonBody(jsonObject.toString())).build()
        enqueueBean(call, FeedsData::class.java, callback)
    }
}
