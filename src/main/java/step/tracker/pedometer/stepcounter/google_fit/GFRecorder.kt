/*
 * Builds analytics parameter maps for Google Fit events and sends them through HiUsageRecorder,
 * under google_fit_usage or, for exceptions, google_fit_exception. Most methods start from
 * createBaseParams, which adds Play Services status and version when an application is available,
 * and then add their own fields. The three disconnect dialog methods send a single-entry map
 * without those base fields.
 */
package step.tracker.pedometer.stepcounter.google_fit

import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

object GFRecorder {

    /**
     * Origin of a Google Fit request; its lowercased name is logged as the from value, so ME_PAGE
     * becomes me_page.
     */
    enum class RequestGoogleFitFrom {
        ME_PAGE, DAILY_REPORT, TRENDS_PAGE, LOGIN_PAGE
    }

    const val NO_NET = "no_net"
    const val DENY_OR_CANCEL = "deny_or_cancel"

    private const val ACTION_KEY = "action"

    private const val SUCCEED_KEY = "succeed"
    private const val FAILED_REASON_KEY = "failed_reason"

    private const val DISCONNECT_DIALOG_KEY = "disconnect_dialog"

    private const val AUTH_ACTION = "auth"
    private const val AUTH_OUT_ACTION = "auth_out"
    private const val ACCOUNT_OUT_ACTION = "account_out"

    private const val GF_SWITCH_KEY = "gf_switch"

    private const val SYNC_ACTION = "sync"

    private const val SHOW_ACTION = "show"
    private const val CANCEL_ACTION = "cancel"
    private const val CONFIRM_ACTION = "confirm"

    private const val EXCEPTION_KEY = "exception"
    private const val MSG_KEY = "msg"

    private const val FROM_KEY = "from"

    /**
     * The failure reason is attached only when succeed is false and a reason is given; a reason
     * passed together with succeed true is dropped.
     */
    fun recordAuth(succeed: Boolean, reason: String?, from: RequestGoogleFitFrom) {
        val map = createBaseParams()
        map[ACTION_KEY] = AUTH_ACTION
        map[SUCCEED_KEY] = succeed
        map[FROM_KEY] = from.name.toLowerCase()
        if (!succeed && reason != null) {
            map[FAILED_REASON_KEY] = reason
        }
        HiUsageRecorder.record("google_fit_usage", map)
    }

    /**
     * Same shape as recordAuth, but with no origin field.
     */
    fun recordAuthOut(succeed: Boolean, reason: String?) {
        val map = createBaseParams()
        map[ACTION_KEY] = AUTH_OUT_ACTION
        map[SUCCEED_KEY] = succeed
        if (!succeed && reason != null) {
            map[FAILED_REASON_KEY] = reason
        }
        HiUsageRecorder.record("google_fit_usage", map)
    }

    fun recordAccountOut(succeed: Boolean, reason: String?) {
        val map = createBaseParams()
        map[ACTION_KEY] = ACCOUNT_OUT_ACTION
        map[SUCCEED_KEY] = succeed
        if (!succeed && reason != null) {
            map[FAILED_REASON_KEY] = reason
        }
        HiUsageRecorder.record("google_fit_usage", map)
    }

    fun recordDisconnectDialogShown() {
        HiUsageRecorder.record("google_fit_usage", hashMapOf(DISCONNECT_DIALOG_KEY to SHOW_ACTION))
    }

    fun recordDisconnectDialogCancel() {
        HiUsageRecorder.record("google_fit_usage", hashMapOf(DISCONNECT_DIALOG_KEY to CANCEL_ACTION))
    }

    fun recordDisconnectDialogConfirm() {
        HiUsageRecorder.record("google_fit_usage", hashMapOf(DISCONNECT_DIALOG_KEY to CONFIRM_ACTION))
    }

    /**
     * Logs the outcome under gf_switch and adds no action key.
     */
    fun recordGoogleFitSwitch(succeed: Boolean) {
        val map = createBaseParams()
        map[GF_SWITCH_KEY] = succeed
        HiUsageRecorder.record("google_fit_usage", map)
    }

    /**
     * The action label goes under the exception key, and a null exception message is logged as no
     * msg.
     */
    fun recordException(action: String, exception: Exception) {
        val map = createBaseParams()
        map[EXCEPTION_KEY] = action
        map[MSG_KEY] = exception.message ?: "no msg"
        HiUsageRecorder.record("google_fit_exception", map)
    }

    /**
     * The counts and the pause flag are logged as passed under fixed keys; nothing here checks or
     * compares them.
     */
    fun recordSync(googleFit:Int, googleFitPaused:Int, googleFitSync:Int, app:Int, isPaused:Boolean) {
        val map = createBaseParams()
        map[ACTION_KEY] = SYNC_ACTION
        map["google_fit"] = googleFit
        map["google_fit_paused"] = googleFitPaused
        map["google_fit_sync"] = googleFitSync
        map["app"] = app
        map["is_paused"] = isPaused
        HiUsageRecorder.record("google_fit_usage", map)
    }

    // Play Services status and version, attached to every event when the application is available
    private fun createBaseParams():HashMap<String, Any> {
        // Stays empty when the application is null, so events then carry only their own fields.
        val result = HashMap<String, Any>()
        bbase.getApplication()?.let {
            result["gs_status"] = GoogleFitMgr.getPlayServicesStatus(it)
            result["gs_version_code"] = GoogleFitMgr.getPlayServicesVersionCode()
            result["gs_version_name"] = GoogleFitMgr.getPlayServicesVersionName(it)
        }
        return result
    }
}
