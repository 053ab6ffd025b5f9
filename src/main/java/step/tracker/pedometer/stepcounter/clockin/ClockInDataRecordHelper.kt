/*
 * Records one usage event per clock-in detail page view, tagged with the user's login state.
 */
package step.tracker.pedometer.stepcounter.clockin

import com.daltedex.business.bbase
import java.util.LinkedHashMap
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager

class ClockInDataRecordHelper {
    companion object {
        private const val DETAIL_PV_EVENT: String = "clockInDetailPv"

        fun logDetailPageView() {
            // The login state is read from the shared login manager each time the event is logged,
            // not cached.
            val status: String =
                if (STLoginManager.getInstance().isLoggedIn) "login"
                else "unlogin"
            val param = LinkedHashMap<String, Any>()
            param["status"] = status
            bbase.getUsage().recordEventWithParams(DETAIL_PV_EVENT, param);
        }
    }
}
