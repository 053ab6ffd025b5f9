/*
 * Connects the feed library's login hooks to the app's login state, reading it from STLoginManager
 * and building identity info through BiuFeedHelper. goLogin stores the caller's callback and opens
 * the login page, and notifyLoginSuccess must run afterwards to report the result through that
 * stored callback.
 */
package step.tracker.pedometer.stepcounter.feeds

import android.app.Activity
import com.daltedex.veeu.IBiuLoginCallback
import com.daltedex.veeu.ILoginResultCallback
import com.daltedex.veeu.base.VeeuConstant
import com.daltedex.veeu.network.bean.ThirdPartyInfo
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager

object BiuLoginCallback : IBiuLoginCallback {

    /**
     * Only the latest callback from goLogin is kept, and each call replaces it.
     */
    private var loginResultCallback: ILoginResultCallback? = null

    override fun isLogin(): Boolean {
        return STLoginManager.getInstance().isLoggedIn
    }

    override fun getThirdPartInfo(): ThirdPartyInfo? {
        return if (STLoginManager.getInstance().isLoggedIn)
            BiuFeedHelper.createThirdPartyInfo()
        else
            null
    }

    override fun goLogin(activity: Activity?, requestCode: Int, callback: ILoginResultCallback?) {
        loginResultCallback = callback
        // With a null activity no page opens, but the callback is still stored.
        activity?.let {
            STNavigator.startLoginPage(it)
        }
    }

    fun notifyLoginSuccess() {
        val result = BiuFeedHelper.createThirdPartyInfo()
        // Nothing is reported if no info can be built or no callback was stored.
        result?.let {
            loginResultCallback?.onLoginSuccess(VeeuConstant.LoginType.FACEBOOK, it, 1)
        }
    }

}
