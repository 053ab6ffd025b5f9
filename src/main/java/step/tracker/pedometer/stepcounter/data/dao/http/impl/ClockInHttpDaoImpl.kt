/*
 * Builds authenticated POST requests for clock-in data under the server URL plus /clock_in and
 * hands each call to enqueueParsed, which delivers the decoded bean to the caller's callback. The
 * user-count request carries no fields, while the two date-keyed requests send the date as a JSON
 * string field named date_name. When the date is null, both date-keyed methods build no request,
 * so their callback is not invoked.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.impl

import org.json.JSONObject

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.IClockInHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ClockInCountBean
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserCountBean

class ClockInHttpDaoImpl : BaseHttpDao(), IClockInHttpDao {

    override fun getEndpoint(): String = serverUrl + "/clock_in"

    override fun fetchUserCount(callback: HttpLoadCallback<UserCountBean>?) {
        // The body is an empty JSON object, serialized as {}.
        val jsonObject = JSONObject()
        val call = newAuthRequest("$endpoint/user_count", null)
            .post(jsonBody(jsonObject.toString()))
            .build()
        enqueueParsed(call, UserCountBean::class.java, callback)
    }

    override fun fetchClockInCount(dateName: String?, callback: HttpLoadCallback<ClockInCountBean>?) {
        dateName?.let { name ->
            val jsonObject = JSONObject()
            jsonObject.put("date_name", name)
            // The count and status requests send the same body and parse into the same
            // ClockInCountBean; only the path differs, /get here and /new below.
            val call = newAuthRequest("$endpoint/get", null)
                .post(jsonBody(jsonObject.toString()))
                .build()
            enqueueParsed(call, ClockInCountBean::class.java, callback)
        }
    }

    override fun fetchClockInStatus(dateName: String?, callback: HttpLoadCallback<ClockInCountBean>?) {
        dateName?.let { name ->
            val jsonObject = JSONObject()
            jsonObject.put("date_name", name)
            val call = newAuthRequest("$endpoint/new", null)
                .post(jsonBody(jsonObject.toString()))
                .build()
            enqueueParsed(call, ClockInCountBean::class.java, callback)
        }
    }
}
