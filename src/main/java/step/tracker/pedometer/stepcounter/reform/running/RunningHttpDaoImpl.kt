/*
 * HTTP implementation of IRunningDao built on BaseHttpDao. Each record call turns its argument
 * into JSON with Gson and posts it to a path under getEndpoint using an authenticated request.
 * enqueueBean then parses the reply as GpsRecordResponse and hands it to the callback. init and
 * release do nothing.
 */
package step.tracker.pedometer.stepcounter.reform.running

import com.google.gson.Gson
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecord
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecordResponse
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRunningImage

class RunningHttpDaoImpl : BaseHttpDao() , IRunningDao {
    override fun init() {}

    override fun release() {}

    override fun getEndpoint(): String {
        // Both calls append their own path to this one, giving serverUrl + "/gps_run/new_record"
        // and serverUrl + "/gps_run/update_record".
        return getServerUrl() + "/gps_run"
    }

    override fun createRecord(record: GpsRecord?, httpLoadCallback: HttpLoadCallback<GpsRecordResponse>) {
        // A null record sends no request and invokes neither callback method.
        if (record == null) return
        val gson = Gson()
        val json = gson.toJson(record)

        val url =  "${getEndpoint()}/new_record"
        val param = newAuthRequest(url, null)
        val requestMessage = param.post(jsonBody(json)).build()
        enqueueBean(requestMessage, GpsRecordResponse::class.java, httpLoadCallback)
    }

    override fun updateRecord(image: GpsRunningImage?, httpLoadCallback: HttpLoadCallback<GpsRecordResponse>) {
        // A null image likewise sends nothing and invokes no callback.
        if (image == null) return
        val gson = Gson()
        val json = gson.toJson(image)

        val url =  "${getEndpoint()}/update_record"
        val param = newAuthRequest(url, null)
        val requestMessage = param.post(jsonBody(json)).build()
        enqueueBean(requestMessage, GpsRecordResponse::class.java, httpLoadCallback)
    }
}
