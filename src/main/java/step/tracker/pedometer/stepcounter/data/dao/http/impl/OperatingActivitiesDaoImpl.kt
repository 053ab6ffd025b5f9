/*
 * Fetches the app's operating-activities configuration with a GET to the located server plus
 * /muse/app/config, and retries on failure with growing delays. Two flags guard the request:
 * requesting blocks a second caller while one is in flight, and retrying lets the scheduled retry
 * through that guard. Each failure is reported to the caller and then schedules the next attempt
 * on the Handler bound to the thread that built this object. A success resets the counter and both
 * flags.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.impl

import android.net.Uri
import android.os.Handler

import com.daltedex.business.config.ServerLocatorAssist
import com.daltedex.tark.serverlocating.ServerLocator

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.IOperatingActivitiesDao
import step.tracker.pedometer.stepcounter.operatingactivities.bean.OperatingActivities

class OperatingActivitiesDaoImpl : BaseHttpDao(), IOperatingActivitiesDao {

    private val maxRetryCount = 6
    private val handler = Handler()
    private var requesting = false
    private var retryCount = 0
    /**
     * These six delays line up with maxRetryCount, since retryCount indexes them from 0 to 5. The
     * retry after the first failure waits 1 s and the sixth retry waits 30 s.
     */
    private val retryDelays = longArrayOf(1000, 3000, 5000, 10000, 15000, 30000)
    private var retrying = false

    override fun getEndpoint(): String = "$serverUrl/muse/app/config"

    override fun getServerUrl(): String {
        var serverUrl: String
        try {
            serverUrl = ServerLocator.getServerAddress()
        } catch (e: Exception) {
            // 获取服务器地址失败时，设置定位辅助后重新获取
            ServerLocator.setAssist(ServerLocatorAssist())
            serverUrl = ServerLocator.getServerAddress()
            e.printStackTrace()
        }
        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
            serverUrl = "https://$serverUrl"
        }
        return serverUrl
    }

    override fun fetchOperatingActivities(ezalterKey: String?, mcc: String?, callback: HttpLoadCallback<OperatingActivities>?) {
        // A new call while a request is pending returns without touching the callback; only the
        // retry path, which sets retrying, passes this check.
        if (requesting && !retrying) {
            return
        }
        requesting = true

        if (callback != null) {
            val paramMap = HashMap<String, Any>()
            // The key is URL-encoded here before it is handed over as a parameter value; mcc is
            // passed through as given.
            if (!ezalterKey.isNullOrEmpty()) {
                paramMap["ezalter_key"] = Uri.encode(ezalterKey)
            }
            if (!mcc.isNullOrEmpty()) {
                paramMap["mcc"] = mcc
            }
            val call = newAuthRequest(endpoint, paramMap).get().build()
            enqueueParsed(call, OperatingActivities::class.java, object : HttpLoadCallback<OperatingActivities> {
                override fun onLoaded(bean: OperatingActivities?) {
                    requesting = false
                    retrying = false
                    retryCount = 0
                    callback.onLoaded(bean)
                }

                // Each failure reaches the caller before the retry is scheduled. One failing fetch
                // can therefore deliver seven onFailed calls: the first attempt plus six retries.
                override fun onFailed(e: HttpFailedException?) {
                    callback.onFailed(e)
                    scheduleRetry(ezalterKey, mcc, callback)
                }
            })
        }
    }

    private fun scheduleRetry(ezalterKey: String?, mcc: String?, callback: HttpLoadCallback<OperatingActivities>?) {
        requesting = false
        // After the sixth retry fails, the counter and the retrying flag are reset, so the next
        // outside call starts the schedule over from the 1 s delay.
        if (retryCount < maxRetryCount) {
            retrying = true
            handler.postDelayed(object : Runnable {
                override fun run() {
                    fetchOperatingActivities(ezalterKey, mcc, callback)
                }
            }, retryDelays[retryCount])
            // The counter is raised after posting, so the delay just used is the one at the old
            // count.
            retryCount++
        } else {
            retryCount = 0
            retrying = false
        }
    }
}
