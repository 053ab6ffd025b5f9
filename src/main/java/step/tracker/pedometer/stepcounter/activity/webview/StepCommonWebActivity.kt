/*
 * Hosts a web page inside the app and links it to native code in both directions. onCreate
 * registers two JavaScript interfaces, sets up caching and the toolbar, then loads the url from
 * the intent after passing it through the Ezalter client. Native events arrive over EventBus and
 * are turned into calls to page functions: loginCallback, saveImgCallback and uploadStepCount.
 * Other events switch a back-key handler on or off, close the screen, or schedule a reload that
 * runs on the next onResume. A destroyed flag makes every subscriber ignore events once the
 * activity is gone.
 */
package step.tracker.pedometer.stepcounter.activity.webview

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings

import com.alibaba.android.arouter.facade.annotation.Route
import com.daltedex.ezalter.EzalterClient
import com.daltedex.tpwebcomponent.defaultwebview.DefaultWebviewActivity

import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.bbase.js.BBaseJsInterface
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.utils.AccountInfoWrap
import step.tracker.pedometer.stepcounter.utils.GsonUtils
import step.tracker.pedometer.stepcounter.utils.NetworkUtil

@Route(path = "/main/common_web")
class StepCommonWebActivity : DefaultWebviewActivity() {

    companion object {
        /**
         * Intent extra holding the page url, which may be url-encoded because targetUrl decodes it
         * first.
         */
        const val EXTRA_URL = "com.daltedex.smartinputv5.INTERNAL_ACTION.PresentationClient.EXTRA_URL"
        /**
         * Read either as a boolean extra or as the string "true".
         */
        const val SHOW_TITLE_EXTRA = "is_show_title"
    }

    /**
     * Posted on EventBus and handled by onReceiveWebviewEvent.
     */
    enum class StepWebViewEvent {
        EnableBackHandler, DisableBackHandler, BackPressed, Finish, RefreshWebView
    }

    private var destroyed = false
    private var permissionHandler: PermissionHandler? = null
    /**
     * When true, the back key is handed to the page's onPressBack function instead of being
     * handled natively.
     */
    private var backHandlerEnabled = false
    /**
     * Set by RefreshWebView so the reload waits until the activity is in the foreground again.
     */
    private var refreshPending = false

    override fun onResume() {
        super.onResume()
        // The reload runs at most once per request, because the flag is cleared right after it.
        if (refreshPending && webview != null) {
            webview.reload()
            refreshPending = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribers check this flag, so events that arrive after onDestroy and before unregister
        // are dropped.
        destroyed = false
        EventBus.getDefault().register(this)
        permissionHandler = PermissionHandler(this)
        if (permissionHandler != null) {
            permissionHandler!!.setPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
        // Both interfaces are added before loadUrl below, so page scripts can reach them on the
        // first load.
        webview.addJavascriptInterface(JsToJavaMethod(this, permissionHandler), "StepAndroid")
        webview.addJavascriptInterface(BBaseJsInterface(this), "BBaseJsInterface")

        // A fixed zoom of 100 keeps the page layout independent of the system font size.
        webview.getSettings().setTextZoom(100)
        if (cacheDir != null) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT)
            webview.getSettings().setDomStorageEnabled(true)
            webview.getSettings().setDatabaseEnabled(true)
            // The cache directory serves as the path for both WebView databases and the app cache.
            val dbDir = cacheDir.absolutePath
            webview.getSettings().setDatabasePath(dbDir)
            webview.getSettings().setAppCachePath(dbDir)
            webview.getSettings().setAppCacheEnabled(true)
        }

        toolbar = findViewById(R.id.base_toolbar) as Toolbar
        // Example: a boolean extra of true or the string "true" shows the toolbar, while "yes" or
        // a missing extra hides it.
        val isShowTitle = intent.getBooleanExtra(SHOW_TITLE_EXTRA, false) || "true" == intent.getStringExtra(SHOW_TITLE_EXTRA)
        toolbar.visibility = if (isShowTitle) View.VISIBLE else View.GONE

        val targetAichatUrl = targetUrl
        webview.loadUrl(targetAichatUrl)
    }

    override fun onBackPressed() {
        // The page handles the back key only while online and after it has sent EnableBackHandler.
        // Otherwise the WebView history is used, and after that the default back action.
        if (NetworkUtil.isNetworkAvailable(this) && webview != null && backHandlerEnabled) {
            try {
                // Whether the screen then goes back or closes depends on the page. It can reply
                // with the BackPressed or Finish event.
                webview.loadUrl("javascript:onPressBack()")
            } catch (ignore: Exception) {
            }

        } else if (webview != null && webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    // Url from the intent extra, passed through Ezalter; malformed urls are returned as they are
    private val targetUrl: String
        get() {
            if (intent == null) {
                return ""
            }
            // A missing or empty url closes the activity and returns an empty string.
            var url = Uri.decode(intent.getStringExtra(EXTRA_URL))
            if (TextUtils.isEmpty(url)) {
                finish()
                return ""
            }
            try {
                // URL rejects unknown protocols and toURI rejects illegal characters. In either
                // case the catch blocks keep the decoded url without extra params.
                val javaUrl = URL(url)
                val javaURI = javaUrl.toURI()
                val builder = Uri.parse(javaURI.toString()).buildUpon()
                // The Ezalter client adds its query parameters to the rebuilt Uri. Example: a
                // valid https url comes back with those parameters appended.
                val ezalterBuilder = EzalterClient.getInstance().appendParams(builder)
                url = ezalterBuilder.toString()
            } catch (ignore: MalformedURLException) {
            } catch (ignore: URISyntaxException) {
            }

            return url
        }

    override fun onDestroy() {
        super.onDestroy()
        // Set after super.onDestroy but before unregister, so late events see it.
        destroyed = true
        if (permissionHandler != null) {
            // Closes any dialog the permission handler is showing, so it does not outlive the
            // activity.
            permissionHandler!!.dismissDialog()
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionHandler != null) {
            // Results are forwarded so the handler can finish a request it started for the
            // JavaScript bridge.
            permissionHandler!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (destroyed)
        // 界面已经退出不再需要接受事件
        {
            return
        }
        when (event) {
            // Sends the page the current login flag together with the escaped account JSON.
            MessageEvent.LOGIN_STATE_CHANGED -> {
                val accountJson = AccountInfoWrap.getAccountInfoJson()
                val isLogin = STLoginManager.getInstance().isLoggedIn
                notifyLoginState(isLogin, accountJson)
            }
            MessageEvent.DOWNLOAD_AND_SAVE_IMAGE_SUCCESS -> notifySaveImageState(true)
            MessageEvent.DOWNLOAD_AND_SAVE_IMAGE_FAILED -> notifySaveImageState(false)

            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveWebviewEvent(event: StepWebViewEvent) {
        if (destroyed)
        // 界面已经退出不再需要接受事件
        {
            return
        }
        when (event) {
            StepCommonWebActivity.StepWebViewEvent.EnableBackHandler -> backHandlerEnabled = true
            StepCommonWebActivity.StepWebViewEvent.DisableBackHandler -> backHandlerEnabled = false
            // Calls the base back action directly. This skips the override above and so avoids
            // sending onPressBack to the page again.
            StepCommonWebActivity.StepWebViewEvent.BackPressed -> super.onBackPressed()
            // Finishes through the base class, bypassing the page's back handling.
            StepCommonWebActivity.StepWebViewEvent.Finish -> super.finish()
            StepCommonWebActivity.StepWebViewEvent.RefreshWebView -> refreshPending = true
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommonWebviewEvent(event: CommonWebViewEvent) {
        if (destroyed)
        // 界面已经退出不再需要接受事件
        {
            return
        }
        // Only eventId 1 is handled: the whole event is serialized to JSON and passed to the
        // page's uploadStepCount. Other ids are ignored.
        when (event.eventId) {
            1 -> try {
                val json = escapeJs(GsonUtils.toJson(event))
                // evaluateJavascript exists from KITKAT on. Older versions run the script through
                // a javascript: url instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webview.evaluateJavascript("uploadStepCount('$json')") {}
                } else {
                    webview.loadUrl("javascript:uploadStepCount('$json')")
                }
            } catch (ignore: Exception) {
            }

            else -> {
            }
        }
    }


    /***
     * 通知h5用户登录状态的改变
     * @param accontInfoJson  用户信息json
     */
    private fun notifyLoginState(isLogin: Boolean, accontInfoJson: String) {
        if (webview != null && !destroyed) {
            try {
                val escapedJson = escapeJs(accontInfoJson)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // isLogin is written as a bare true or false literal. The JSON is escaped to
                    // sit inside single quotes.
                    webview.evaluateJavascript("loginCallback($isLogin,'$escapedJson')") {}
                } else {
                    webview.loadUrl("javascript:loginCallback($isLogin,'$escapedJson')")
                }
            } catch (ignore: Exception) {
            }

        }
    }

    /***
     * 通知h5图片保存的结果
     */
    private fun notifySaveImageState(isSuccess: Boolean) {
        if (webview != null && !destroyed) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webview.evaluateJavascript("saveImgCallback($isSuccess)") {}
                } else {
                    webview.loadUrl("javascript:saveImgCallback($isSuccess)")
                }
            } catch (ignore: Exception) {
            }

        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun escapeJs(value: String?): String? {
        // Backslashes are doubled first, so the backslashes added by later replacements are not
        // doubled again. Example: a'b\c becomes a\'b\\c. Null input gives null.
        return value?.replace("\\", "\\\\")?.replace("'", "\\'")?.replace("\n", "\\n")?.replace("\r", "\\r")
    }
}
