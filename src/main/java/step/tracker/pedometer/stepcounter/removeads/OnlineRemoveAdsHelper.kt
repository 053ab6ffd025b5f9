/*
 * Keeps a server-provided remove-ads VIP flag, fetching it over HTTP, caching it in memory and
 * persisting it in STSettings. queryRemoveAdsStatus starts the request and, on a non-null result,
 * stores ads_moved through saveStatus; both outcomes are reported as a queryRemoveAdsStatus usage
 * event. isOnlineRemoveAds reads the cache, loading it from settings the first time while it is
 * still unknown.
 */
package step.tracker.pedometer.stepcounter.removeads

import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory

class OnlineRemoveAdsHelper {

    companion object {

        private const val onlineRemoveAdsKey = "is_online_remove_ads_vip"
        private const val STATUS_UNKNOWN = -1
        private const val STATUS_NOT_VIP = 0
        private const val STATUS_VIP = 1
        /**
         * STATUS_UNKNOWN until first read or written in this process.
         */
        private var cachedStatus = STATUS_UNKNOWN

        fun queryRemoveAdsStatus() {
            STHttpDaoFactory.getRemoveAdsDao().fetchRemoveAdsInfo(object : HttpLoadCallback<RemoveAdsBean> {

                override fun onLoaded(data: RemoveAdsBean?) {
                    // A null result records nothing and leaves the stored status unchanged.
                    if (data != null) {
                        saveStatus(data.ads_moved)
                        val eventData = HashMap<String, @JvmSuppressWildcards Any>()
                        eventData.put("removeAdsStatus", data.ads_moved)
                        eventData.put("status", "success")
                        eventData.put("errorCode", data.error_code)
                        eventData.put("msg", data.msg ?: "")
                        bbase.getUsage().recordEventWithParams("queryRemoveAdsStatus", eventData)
                    }
                }

                // Failure only reports the event; the cached and saved status keep their earlier
                // value.
                override fun onFailed(exception: HttpFailedException?) {
                    val eventData = HashMap<String, @JvmSuppressWildcards Any>()
                    eventData.put("status", "failed")
                    if (exception != null) {
                        eventData.put("exceptionCode", exception.errorCode)
                        if (exception.message != null) {
                            eventData.put("reason", exception.message!!)
                        }
                    }
                    bbase.getUsage().recordEventWithParams("queryRemoveAdsStatus", eventData)
                }
            })
        }

        /**
         * Updates the cache first, then persists getStatus; the server integer is kept as is, and
         * only 1 counts as VIP.
         */
        fun saveStatus(status: Int) {
            updateCachedStatus(status)
            STSettings.getInstance().saveInt(onlineRemoveAdsKey, getStatus())
        }

        fun isOnlineRemoveAds(): Boolean {
            if (getStatus() == STATUS_UNKNOWN) {
                // Defaults to STATUS_NOT_VIP if nothing was saved.
                updateCachedStatus(STSettings.getInstance().getInt(onlineRemoveAdsKey, STATUS_NOT_VIP))
            }
            return getStatus() == STATUS_VIP
        }

        fun updateCachedStatus(status: Int) {
            cachedStatus = status
        }

        fun getStatus(): Int {
            return cachedStatus
        }

    }

}
