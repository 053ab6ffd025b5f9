/*
 * Shows a WebView that loads the address typed in the edit text, and gives the page the
 * StepAndroid JavaScript bridge and a token only when that address has the same scheme and host as
 * the app's server URL. onCreate sets up the WebView, makes the trust decision once, then loads
 * the page with or without the token. The button opens StepCommonWebActivity with the same text.
 * While registered on EventBus, a login-state change is pushed into the page through
 * loginCallback.
 */
package step.tracker.pedometer.stepcounter.activity.webview

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText

import com.daltedex.business.bbase
import com.daltedex.business.func.noah.eden.TokenProvider

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.utils.AccountInfoWrap
import step.tracker.pedometer.stepcounter.utils.AppUtils

class BaseWebActivity : AppCompatActivity() {

    /**
     * Holds the WebView's settings once onCreate has run; null before that.
     */
    private var webSettings: WebSettings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_base_webview)
        // Paired with the unregister in onDestroy; without it the default bus keeps a reference to
        // the destroyed activity.
        EventBus.getDefault().register(this)

        webSettings = findViewById<WebView>(R.id.web_view).settings
        webSettings?.apply {

            setJavaScriptEnabled(true) //支持js
            setUseWideViewPort(true) //将图片调整到适合webview的大小
            setCacheMode(WebSettings.LOAD_DEFAULT)// 设置 缓存模式
            setSavePassword(false)
            setSaveFormData(false)
            setDomStorageEnabled(true)
            setAppCacheMaxSize(8388608L) // 8 MB
            setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath())
            setAllowFileAccess(true)
            setAppCacheEnabled(true) //开启 Application Caches 功能

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 排版适应屏幕
                setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // An https page loaded here cannot pull in http subresources.
                setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            }
        }

        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // the default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error)
            }
        }

        findViewById<WebView>(R.id.web_view).webChromeClient = WebChromeClient()
        // the bridge and the token only for a page on the app's own server
        val server = Uri.parse(AppUtils.getServerUrl() ?: "")
        val page = Uri.parse(findViewById<EditText>(R.id.edit_text).text.toString())
        // Ports are not compared, only scheme and host. The non-null host check stops two hostless
        // URIs from counting as a match, such as an empty server URL and an empty field. A page on
        // the server's host but served over http, when the server URL uses https, stays untrusted.
        // The field is read only once, here, so later edits do not change this result.
        val trusted = server.scheme == page.scheme && server.host != null && server.host == page.host
        if (trusted) {
            findViewById<WebView>(R.id.web_view).addJavascriptInterface(JsToJavaMethod(this), "StepAndroid")
        }

        findViewById<Button>(R.id.button).setOnClickListener {
            startActivity(Intent(this, StepCommonWebActivity::class.java).apply {
                putExtra("com.daltedex.smartinputv5.INTERNAL_ACTION.PresentationClient.EXTRA_URL", findViewById<EditText>(R.id.edit_text).text.toString())
            })
        }

        // The token is sent only when the checkbox is ticked and the page is trusted. It is added
        // to the typed text with "&", so the text needs an existing query part for it to form a
        // separate parameter.
        if (!findViewById<CheckBox>(R.id.checkbox).isChecked || !trusted) {
            findViewById<WebView>(R.id.web_view).loadUrl(findViewById<EditText>(R.id.edit_text).text.toString())
        } else {
            findViewById<WebView>(R.id.web_view).loadUrl(findViewById<EditText>(R.id.edit_text).text.toString() + "&token=" + getToken())
        }
    }

    /**
     * Both branches end in the same TokenProvider call for the application, so the login state
     * does not change the value returned.
     */
    fun getToken(): String {
        var token: String
        if (STLoginManager.getInstance().isLoggedIn) {
            if (STLoginManager.getInstance().loginUser != null) {
                STLoginManager.getInstance().loginUser.authToken
            }
            token = TokenProvider.getToken(bbase.getApplication())
        } else {
            token = TokenProvider.getToken(bbase.getApplication())
        }
        return token
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode runs this on the UI thread, where the WebView must be used. Only
     * LOGIN_STATE_CHANGED is handled; every other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event) {
            MessageEvent.LOGIN_STATE_CHANGED -> {
                val userInfo = AccountInfoWrap.getAccountInfoJson()
                val isLogin = STLoginManager.getInstance().isLoggedIn
                notifyLoginState(isLogin, userInfo)
            }
            else -> {
            }
        }
    }

    /**
     * From KitKat on, evaluateJavascript runs the call and its result is dropped; older versions
     * use a javascript: URL. For example, true with user info {"a":1} gives
     * loginCallback(true,"{\"a\":1}"), so the page gets a string, not an object.
     */
    private fun notifyLoginState(isLogin: Boolean, userInfo: String) {
        // quoted so the user info cannot break out of the JS string literal
        val quotedUserInfo = JSONObject.quote(userInfo)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById<WebView>(R.id.web_view)?.evaluateJavascript("loginCallback($isLogin,$quotedUserInfo)") {}
        } else {
            findViewById<WebView>(R.id.web_view)?.loadUrl("javascript:loginCallback($isLogin,$quotedUserInfo)")
        }
    }
}
