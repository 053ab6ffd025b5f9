/*
 * Serves as the object that page script calls through the WebView. Its @JavascriptInterface
 * methods return values read from app helpers, such as the token, user info, step count, daily
 * counts and server region. Other methods start login or routed pages, or close the activity. Back
 * handling is requested by posting EventBus events for StepCommonWebActivity. Image saving depends
 * on an optional permission handler and reports its result through the Handler created at
 * construction.
 */
package step.tracker.pedometer.stepcounter.activity.webview

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.webkit.JavascriptInterface
import android.widget.Toast

import com.daltedex.business.bbase
import com.daltedex.tark.serverlocating.ServerRegion
import com.daltedex.tark.serverlocating.Settings

import java.io.File

import org.greenrobot.eventbus.EventBus

import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.utils.AccountInfoWrap
import step.tracker.pedometer.stepcounter.utils.DownloadImageCallback
import step.tracker.pedometer.stepcounter.utils.DownloadImageUtils
import step.tracker.pedometer.stepcounter.utils.StepHelper
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils
import step.tracker.pedometer.stepcounter.utils.UserShareRecordHelper
import step.tracker.pedometer.stepcounter.utils.UserWorkoutRecordHelper

class JsToJavaMethod : Object {

    private var activity: Activity? = null
    /**
     * The Handler is bound to the looper of the thread that builds this object. When the bridge is
     * built in an activity's onCreate, that looper is the main thread's.
     */
    private var handler = Handler()
    /**
     * This may be null. In that case saveOnlineImage neither downloads an image nor requests
     * permission.
     */
    private var permissionHandler: PermissionHandler? = null
    private var stepHelper: StepHelper = StepHelper()

    /**
     * Delegates to the two-argument constructor with no permission handler.
     */
    constructor(activity: Activity) : this(activity, null)

    constructor(activity: Activity, permissionHandler: PermissionHandler?) {
        this.activity = activity;
        this.permissionHandler = permissionHandler
    }

    @JavascriptInterface
    fun getCurrentTimeMillis(): Long {
        return System.currentTimeMillis();
    }

    @JavascriptInterface
    fun getToken(): String {
        return AccountInfoWrap.getAuthToken()
    }

    @JavascriptInterface
    fun getUserInfo(): String {
        return AccountInfoWrap.getAccountInfoJson()
    }

    @JavascriptInterface
    fun getTimeZone(): String {
        return TimeZoneUtils.getGmtOffset()
    }

    @JavascriptInterface
    fun getCurrentStep(): Int {
        return stepHelper.getCurrentStepCount()
    }

    @JavascriptInterface
    fun isLogin(): Boolean {
        return STLoginManager.getInstance().isLoggedIn
    }

    /**
     * Both overloads open the login screen with an empty source string. The globalId argument does
     * not change the result.
     */
    @JavascriptInterface
    fun goToLoginPage() {
        activity?.let {
            STNavigator.startLoginFromSource(it, "")
        }
    }

    @JavascriptInterface
    fun goToLoginPage(globalId: String?) {
        activity?.let {
            STNavigator.startLoginFromSource(it, "")
        }
    }

    @JavascriptInterface
    fun goBack() {
        // The bridge does not act on the activity here. It posts an event, which has an effect
        // only if a StepCommonWebActivity is registered on the bus.
        EventBus.getDefault().post(StepCommonWebActivity.StepWebViewEvent.BackPressed)
    }

    @JavascriptInterface
    fun enableBackHandler(enabled:Boolean) {
        // The flag chooses which of two events to post. True posts EnableBackHandler and false
        // posts DisableBackHandler.
        if (enabled) {

            EventBus.getDefault().post(StepCommonWebActivity.StepWebViewEvent.EnableBackHandler)
        } else {

            EventBus.getDefault().post(StepCommonWebActivity.StepWebViewEvent.DisableBackHandler)
        }
    }

    @JavascriptInterface
    fun goToPage(pageName: String) {
        activity?.let {
            // Without a parameter, the router receives "{}", an empty JSON object.
            Router.navigate(it, pageName, "{}")
        }
    }

    @JavascriptInterface
    fun goToPage(pageName: String, param: String) {
        activity?.let {
            Router.navigate(it, pageName, param)
        }
    }

    @JavascriptInterface
    fun closePage() {
        activity?.finish()
    }

    @JavascriptInterface
    fun closePage(callback: String) {
        activity?.finish()
    }

    @JavascriptInterface
    fun saveOnlineImage(url: String?) {
        var urlStr = url
        if (null == urlStr) {
            return
        }
        // The comparison with true is needed because the handler is nullable. A null handler
        // therefore takes the else branch, where checkPermissions does nothing. Granting
        // permission does not resume this download, so the page has to call the method again.
        if (permissionHandler?.hasPermissions() == true) {
            if (null != activity) {
                DownloadImageUtils.downloadImage(activity as Context, urlStr, object : DownloadImageCallback {
                    override fun onError(msg: String) {
                        // Posting through the handler makes the event and the Toast run on the
                        // handler's thread, whichever thread invokes the callback.
                        handler.post {
                            EventBus.getDefault().post(MessageEvent.DOWNLOAD_AND_SAVE_IMAGE_FAILED)
                            Toast.makeText(bbase.getApplication(), "save image failed", Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onSuccess(path: File) {
                        handler.post {
                            EventBus.getDefault().post(MessageEvent.DOWNLOAD_AND_SAVE_IMAGE_SUCCESS)
                            Toast.makeText(bbase.getApplication(), "save image success", Toast.LENGTH_LONG).show()
                        }
                    }
                })
            }
        } else {
            permissionHandler?.checkPermissions()
        }

    }

    @JavascriptInterface
    fun getTodayWorkoutDoneCount(): Int {
        return UserWorkoutRecordHelper.getTodayCompletedWorkoutCount()
    }

    @JavascriptInterface
    fun getTodayShareCount(): Int {
        return UserShareRecordHelper.getTodayShareCount()
    }

    @JavascriptInterface
    fun getTodayStartWorkoutCount(): Int {
        return UserWorkoutRecordHelper.getTodayWorkoutCount()
    }

    @JavascriptInterface
    fun executeAction(action: String?) {
            // The raw JSON string is passed on unchanged. Parse errors are swallowed inside
            // ActionManager, so the page gets no feedback.
            ActionManager.handleAction(action)
    }

    @JavascriptInterface
    fun getServerRegion(): String {
        // GLOBAL is the fallback when no region is stored. Each region maps to a short code, for
        // example CHINA to "zh-cn", and any unlisted value also returns "usa".
        val region: Int = Settings.getActiveRegion(bbase.getApplication(), ServerRegion.GLOBAL.region)
        return when (region) {
            ServerRegion.GLOBAL.region -> "usa"
            ServerRegion.CHINA.region -> "zh-cn"
            ServerRegion.EU.region -> "eu"
            ServerRegion.AP.region -> "ap"
            else -> "usa"
        }
    }
}
