/*
 * Bridges a web page to the app. Each @JavascriptInterface method is callable from JavaScript and
 * either answers directly from app-wide singletons (time zone, server region, login state, token,
 * stored coins, version code, network) or forwards the event to a listener set by the hosting
 * screen. Android invokes these methods on a WebView background thread, not the main thread. While
 * no listener is set, or after clearListener, forwarded calls are dropped silently and the page
 * gets no reply.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.web

import android.webkit.JavascriptInterface

import com.daltedex.business.bbase
import com.daltedex.business.func.noah.eden.TokenProvider
import com.daltedex.tark.serverlocating.ServerRegion
import com.daltedex.tark.serverlocating.Settings

import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler
import step.tracker.pedometer.stepcounter.utils.AppVersionUtils
import step.tracker.pedometer.stepcounter.utils.NetworkUtil
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils

class CusFlowerWebInterface {

    /**
     * Nullable so the host can detach through clearListener, and every forwarding method uses a
     * safe call on it.
     */
    private var listener: CusFlowerWebInterfaceListener? = null

    fun setListener(listener: CusFlowerWebInterfaceListener) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    @JavascriptInterface
    fun getTimeZone(): String {
        return TimeZoneUtils.getGmtOffset()
    }

    @JavascriptInterface
    fun getServerRegion(): String {
        // Falls back to the GLOBAL region code when none is active, which the when below maps to
        // "usa"; for example, an active EU code returns "eu".
        var code = Settings.getActiveRegion(bbase.getApplication(), ServerRegion.GLOBAL.region)
        return when (code) {
            ServerRegion.GLOBAL.region -> {
                "usa"
            }
            ServerRegion.CHINA.region -> {
                "zh-cn"
            }
            ServerRegion.EU.region -> {
                "eu"
            }
            ServerRegion.AP.region -> {
                "ap"
            }
            // Unknown regions fall back to the global server
            else -> {
                "usa"
            }
        }
    }

    @JavascriptInterface
    fun isLogin(): Boolean {
        return STLoginManager.getInstance().isLoggedIn
    }

    @JavascriptInterface
    fun goToLoginPage(taskId: String?) {
        listener?.gotoLoginPage()
    }

    @JavascriptInterface
    fun showToastWithTitle(title: String?, type: String?) {
        listener?.showToastWithTitle(title, type)
    }

    @JavascriptInterface
    fun getToken(): String {
        // Logged-in users get their account auth token; otherwise the page receives the token
        // TokenProvider supplies for the application.
        return if (STLoginManager.getInstance().isLoggedIn) {
            STLoginManager.getInstance().loginUser.authToken
        } else {
            TokenProvider.getToken(bbase.getApplication())
        }
    }

    @JavascriptInterface
    fun updateTaskStep(taskId: String?) {
        listener?.clickStepTaskGotCoins(taskId)
    }

    @JavascriptInterface
    fun updateTaskAccountInto() {
        listener?.updateTaskAccountInto()
    }

    @JavascriptInterface
    fun flowerActionAnimation(json: String?) {
        listener?.onShowFlowerAnimation(json)
    }

    @JavascriptInterface
    fun onClickTaskSign(taskType: String?) {
        listener?.clickSignTask(taskType)
    }

    @JavascriptInterface
    fun queryFlowerTask() {
        listener?.queryFlowerTask()
    }

    @JavascriptInterface
    fun updateFlowerOperation(operation: Boolean, number: Int) {
        listener?.updateFlowerOperation(operation, number)
    }

    @JavascriptInterface
    fun getUserAccountCoins(): Int {
        // Reads the coin balance stored under TASK_CENTER_USER_POINT, returning 0 when nothing has
        // been stored yet.
        return BaseSPHandler.getInstance().getInt("TASK_CENTER_USER_POINT", 0)
    }

    @JavascriptInterface
    fun showFlowerWaterAds(number: Int) {
        listener?.showFlowerWaterAds(number)
    }

    @JavascriptInterface
    fun clickFlowerTaskPop(taskid: String?) {
        listener?.clickFlowerTaskPop(taskid)
    }

    @JavascriptInterface
    fun getAppReleaseVersion(): Int {
        // Returns the integer version code, letting the page compare builds numerically.
        return AppVersionUtils.getVersionCode(bbase.getApplication())
    }

    @JavascriptInterface
    fun isNetWorkEnabled(): Boolean {
        return NetworkUtil.isNetworkAvailable(bbase.getApplication())
    }

    /**
     * Implemented by the hosting screen to handle page events; its methods run on the same thread
     * the bridge call arrives on.
     */
    interface CusFlowerWebInterfaceListener {
        fun gotoLoginPage()
        fun updateTaskAccountInto()
        fun showToastWithTitle(title: String?, type: String?)
        fun clickStepTaskGotCoins(taskId: String?)
        fun onShowFlowerAnimation(json: String?)
        fun clickSignTask(taskType: String?)
        fun queryFlowerTask()
        fun updateFlowerOperation(operation: Boolean, number: Int)
        fun showFlowerWaterAds(number: Int)
        fun clickFlowerTaskPop(taskid: String?)
    }
}
