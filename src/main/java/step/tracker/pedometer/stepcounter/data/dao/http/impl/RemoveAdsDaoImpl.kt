/*
 * Reads and spends the ad-free allowance through authenticated requests parsed into RemoveAdsBean.
 * The read is a GET on the server URL plus /ads_moved/duration. The spend is a POST to
 * /remove_ads/use_point, built from serverUrl directly, so it does not share getEndpoint's path.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.impl

import org.json.JSONObject

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.IRemoveAdsDao
import step.tracker.pedometer.stepcounter.removeads.RemoveAdsBean
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils

class RemoveAdsDaoImpl : BaseHttpDao(), IRemoveAdsDao {

    override fun getEndpoint(): String = "$serverUrl/ads_moved/duration"

    override fun requestRemoveAds(days: Int, callback: HttpLoadCallback<RemoveAdsBean>?) {
        val json = JSONObject()
        // The days value is sent unchanged together with the GMT offset; no range check is made
        // here.
        json.put("days", days)
        json.put("time_zone", TimeZoneUtils.getGmtOffset())
        val call = newAuthRequest("$serverUrl/remove_ads/use_point", null)
            .post(jsonBody(json.toString()))
            .build()
        enqueueParsed(call, RemoveAdsBean::class.java, callback)
    }

    override fun fetchRemoveAdsInfo(callback: HttpLoadCallback<RemoveAdsBean>?) {
        val call = newAuthRequest(endpoint, null).get().build()
        enqueueParsed(call, RemoveAdsBean::class.java, callback)
    }
}
