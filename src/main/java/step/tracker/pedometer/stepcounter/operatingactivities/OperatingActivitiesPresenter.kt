/*
 * Fetches operating activities from the data layer, turns the server timestamp into a yyyyMMdd
 * integer and passes the list to the view, logging success or failure as a usage event. The
 * presenter observes the given lifecycle from construction. On destroy it unregisters and drops
 * its view, so results that arrive later are dropped by the safe call on view.
 */
package step.tracker.pedometer.stepcounter.operatingactivities

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

import com.daltedex.business.bbase

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.IOperatingActivitiesDao
import step.tracker.pedometer.stepcounter.operatingactivities.bean.OperatingActivities

class OperatingActivitiesPresenter(view: OperatingActivitiesContract.View, private val dao: IOperatingActivitiesDao?, private val lifecycle: Lifecycle) : LifecycleObserver, OperatingActivitiesContract.Presenter {

    private var view: OperatingActivitiesContract.View? = view

    init {
        lifecycle.addObserver(this)
    }

    /**
     * The formatted string is parsed to Int to match the integer dates on items, and it uses the
     * device's default time zone.
     */
    var dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    /**
     * id and type go straight to the dao: loadActivities sends both as null and onActivityClick
     * sends only the id. With a null dao nothing is fetched and no event is logged.
     */
    override fun recordActivityClick(id: String?, type: String?) {
        dao?.fetchOperatingActivities(id, type, object : HttpLoadCallback<OperatingActivities> {

            override fun onLoaded(result: OperatingActivities?) {
                val eventParams = LinkedHashMap<String, Any?>()
                if (result != null) {
                    // Success needs error_code 0 and a non-null step_operation. Any other reply
                    // logs the code and message but still counts as a loaded result.
                    if (result.error_code == 0 && result.step_operation != null) {
                        // server timestamp is in seconds
                        eventParams["status"] = "success"
                        val date = Date(result.timestamp.toLong() * 1000)
                        view?.showActivities(result.step_operation.data, dateFormat.format(date).toInt())
                    } else {
                        eventParams["status"] = "failed"
                        eventParams["error_code"] = result.error_code
                        eventParams["errorReason"] = result.msg ?: ""
                    }
                    bbase.getUsage().recordEventWithParams("getOperatingActivities", eventParams)
                } else {
                    eventParams["status"] = "failed"
                    eventParams["errorReason"] = "result_is_null"
                    bbase.getUsage().recordEventWithParams("getOperatingActivities", eventParams)
                }
            }

            // exceptionCode and errorReason are added only when the exception and its message are
            // present, so a null exception logs the status alone.
            override fun onFailed(e: HttpFailedException?) {
                val eventParams = LinkedHashMap<String, Any?>()
                eventParams["status"] = "failed"
                if (e != null) {
                    eventParams["exceptionCode"] = e.errorCode
                    if (e.message != null) {
                        eventParams["errorReason"] = e.message ?: ""
                    }
                }
                bbase.getUsage().recordEventWithParams("getOperatingActivities", eventParams)
            }
        })
    }

    override fun onActivityClick(id: String?) {
        recordActivityClick(id, null)
    }

    override fun loadActivities() {
        recordActivityClick(null, null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        lifecycle.removeObserver(this)
        view = null
    }
}
