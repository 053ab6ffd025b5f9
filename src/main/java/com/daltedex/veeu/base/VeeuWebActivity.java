/*
 * Hosts a web page inside the app with a title bar, a spinning loading icon and a tap-to-retry
 * network error view. initUI wires the views and applies WebView settings through syncSetting. It
 * then installs a WebViewClient whose callbacks switch which of the page, spinner and error view
 * is shown, registers the VeeuJsHandler bridge and loads the page. The shared success flag is set
 * when a page starts and cleared by a main-frame error, so onPageFinished reveals only loads that
 * did not fail. Back presses walk the web history before finishing, and a login requested by the
 * page comes back through onActivityResult into the page's loginCallback script.
 */
package com.daltedex.veeu.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.share.FeedsShareUtil;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.AnimationUtil;
import com.daltedex.veeu.util.DeviceUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;

import java.util.Locale;

public class VeeuWebActivity extends VeeuActivity {

    private Context mContext;
    private WebView webview;
    private TextView mTitle;
    private ImageView mBack;
    private ImageView mImageLoading;
    private View mNetworkErrorView;
    /**
     * Title from the intent; cleared on every in-page navigation so that later pages show their
     * own document title in the bar.
     */
    private String title;
    /**
     * The intent's url extra; the error view's retry tap reloads this value.
     */
    private String originUrl;
    /**
     * Set true by onPageStarted and false by a main-frame error; onPageFinished shows the page
     * only while it is still true.
     */
    private boolean success;
    /**
     * Launch-source tag from LAUNCH_WEB_FROM, passed to monitoring; when it contains opreation_,
     * the text after its first underscore is reported as an id on load failure.
     */
    private String from;
    /**
     * True when opened through a veeu-scheme link carrying a url query parameter; leaving the last
     * history page then opens the home screen before finishing.
     */
    private boolean fromDeepLink;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mContext = this;
        originUrl = getIntent().getStringExtra("url");
        initUI();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with pauseTimers in onPause; resumeTimers acts on JavaScript timers for every
        // WebView in the process, not only this one.
        webview.onResume();
        webview.resumeTimers();
    }

    private void initUI() {
        mBack = (ImageView) findViewById(R.id.img_activity_back);
        mBack.setOnClickListener(v -> onBackClick());

        mTitle = (TextView) findViewById(R.id.tv_title_name);
        title = getIntent().getStringExtra("title");
        mTitle.setText(title);

        webview = (WebView) findViewById(R.id.webview);
        mNetworkErrorView = findViewById(R.id.network_error);
        // The retry tap does nothing while offline, so the error view stays until a connection
        // exists.
        mNetworkErrorView.setOnClickListener(v -> {
            if (!NetworkUtil.isConnected(this.mContext)) {
                return;
            }
            webview.setVisibility(View.GONE);
            mNetworkErrorView.setVisibility(View.GONE);
            mImageLoading.setVisibility(View.VISIBLE);
            AnimationUtil.rotateView(mImageLoading);
            webview.loadUrl(originUrl);
        });
        initLoadingAnimate();

        // Settings are applied before any loadUrl call, so JavaScript and storage are already on
        // for the first page.
        syncSetting(VeeuWebActivity.this, webview.getSettings());
        from = getIntent().getStringExtra("LAUNCH_WEB_FROM");
        WebViewClient wvc = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webview.setVisibility(View.GONE);
                mNetworkErrorView.setVisibility(View.GONE);
                mImageLoading.setVisibility(View.VISIBLE);
                AnimationUtil.rotateView(mImageLoading);
                title = null;
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Marks the load as good; a main-frame error later in the same load flips it back
                // before onPageFinished runs.
                success = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After a failed load the error view set by onReceivedError stays and the page
                // remains hidden.
                if (success) {
                    webview.setVisibility(View.VISIBLE);
                    mNetworkErrorView.setVisibility(View.GONE);
                    mImageLoading.clearAnimation();
                    mImageLoading.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(title)) {
                        mTitle.setText(view.getTitle());
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored; only a failed
                // main document switches to the error view.
                if (!request.isForMainFrame()) {
                    return;
                }
                success = false;
                webview.setVisibility(View.GONE);
                mNetworkErrorView.setVisibility(View.VISIBLE);
                mImageLoading.clearAnimation();
                mImageLoading.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(from)) {
                    if (from.contains("opreation_")) {
                        // For from = "opreation_42", index is 9 and id becomes "42"; because
                        // indexOf finds the first underscore, "opreation_a_b" yields "a_b".
                        int index = from.indexOf("_");
                        if (index != -1) {
                            String id = from.substring(index + 1, from.length());
                            String errorMessage = "operation_web_page_load_fialed";
                            MonitorAssist.onOperatingPageLoadingFailed(id, String.format("error_message:%s", errorMessage), System.currentTimeMillis());
                        }
                    }
                }
            }
        };

        webview.setWebViewClient(wvc);
        // The bridge is registered before any load; the deep-link branch below removes it again
        // for addresses off the feeds server.
        webview.addJavascriptInterface(new VeeuJavaScriptInterface(), "VeeuJsHandler");
        webview.setWebChromeClient(new WebChromeClient() {
        });
        // Offline at launch: show the error view and stop the spinner without loading anything.
        if (!NetworkUtil.isConnected(mContext)) {
            mNetworkErrorView.setVisibility(View.VISIBLE);
            mImageLoading.clearAnimation();
            mImageLoading.setVisibility(View.GONE);
        } else {//可能是通过deeplinker进入的，会带url参数
            // Intent data is checked first, so a url query parameter wins over the url extra.
            if (getIntent().getData() != null && getIntent().getData().getQueryParameter("url") != null) {
                String url = getIntent().getData().getQueryParameter("url");
                // A link with another scheme still loads its url, but leaving the history then
                // just finishes.
                if ("veeu".equalsIgnoreCase(getIntent().getData().getScheme())){
                    fromDeepLink = true;
                }
                // a page off the feeds server loads without the bridge
                if (!isFeedsServerUrl(url)) {
                    // removeJavascriptInterface takes effect from the next page load, which is the
                    // loadUrl just below.
                    webview.removeJavascriptInterface("VeeuJsHandler");
                }
                webview.loadUrl(url);
            } else {
                webview.loadUrl(getIntent().getStringExtra("url"));
            }
        }

        // Reported on every launch, including the offline case where nothing is loaded.
        MonitorAssist.onWebActivityShow(from, System.currentTimeMillis());
    }

    /**
     * Runs inside initUI before the client is installed, so mImageLoading exists before any
     * callback or retry tap touches it.
     */
    private void initLoadingAnimate() {
        mImageLoading = (ImageView) findViewById(R.id.loading_icon);
        mImageLoading.setVisibility(View.VISIBLE);
        AnimationUtil.rotateView(mImageLoading);
    }


    @Override
    protected void onPause() {
        super.onPause();
        webview.onPause();
        webview.pauseTimers();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView must not be used after destroy.
        webview.destroy();
        success = false;
    }

    /**
     * Public and takes any WebSettings. The geolocation and database paths point to private app
     * directories named geolocation and websearchDB, which getDir creates if they are absent.
     */
    public void syncSetting(Context context, WebSettings ws) {
        //HTML文档支持地理位置定位
        ws.setGeolocationEnabled(true);
        //JS是否可用 支持DHTML
        ws.setJavaScriptEnabled(true);
        //是否启用轻触选择
        ws.setLightTouchEnabled(true);
        //设置布局算法
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //此设置决定 JavaScript 是否can open windows automatically.This applies to javascript function window.open().
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否自动加载图片
        ws.setLoadsImagesAutomatically(true);
        ws.setLoadWithOverviewMode(true);
        //是否保存表单数据
        ws.setSaveFormData(true);
        //是否使用WIDTVIEW支持
        ws.setUseWideViewPort(true);
        //是否使用内置缩放机制
        ws.setBuiltInZoomControls(false);
        //是否支持缩放
        ws.setSupportZoom(false);
        //加载插件设置
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setTextSize(WebSettings.TextSize.NORMAL);
        ws.setDefaultFontSize(16);
        ws.setDefaultFixedFontSize(13);
        ws.setNeedInitialFocus(false);
        ws.setSupportMultipleWindows(true);
        ws.setAppCacheEnabled(true);
        ws.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        // 再次启用JS
        ws.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= 7) {
            //设定缩放模式//
            ws.setDefaultZoom(WebSettings.ZoomDensity.FAR);
            //是否使用本地存储
            ws.setDatabaseEnabled(true);
            //为DOM提供了存储机制
            ws.setDomStorageEnabled(true);
            //设置数据库存储路径
            ws.setDatabasePath(context.getDir("websearchDB", Context.MODE_PRIVATE).getPath());
        }
        if (Build.VERSION.SDK_INT >= 11) {
            ws.setAllowContentAccess(true);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            ws.setAllowUniversalAccessFromFileURLs(true);
            ws.setAllowFileAccessFromFileURLs(true);
        }
    }

    /**
     * Consumes every back-key press, so back follows onBackClick's history-then-finish rule
     * instead of the default finish.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    final class VeeuJavaScriptInterface {
        @JavascriptInterface
        public String getToken() {
            TLog.i("VeeuJavaScriptInterface", "getToken");
            // Hands the stored login token to whatever page the bridge is attached to.
            return SPUtils.getIns().getToken();
        }

        @JavascriptInterface
        public void shareUrl(String url) {
            TLog.i("VeeuJavaScriptInterface", "shareUrl: " + url);
            FeedsShareUtil.doShare((Activity) mContext, url, "", "", "", false, null, false, 2);
        }

        @JavascriptInterface
        public String getLocale() {
            TLog.i("VeeuJavaScriptInterface", "getLocale");
            return Locale.getDefault().toString();
        }

        @JavascriptInterface
        public void login() {
            TLog.i("VeeuJavaScriptInterface", "login");
            // The outcome returns through onActivityResult under this request code, which then
            // calls loginCallback in the page.
            FeedsLoginManager.loginWithDialog((Activity) mContext, VeeuConstant.LOGIN_WITH_DIALOG_FROM_WEBVIEW);
        }

        @JavascriptInterface
        public void shareInviteCode(int sharePlatform) {
            TLog.i("VeeuJavaScriptInterface", "shareInviteCode platform: " + sharePlatform);
            // Maps page codes 1 to 7 to share channel keys, so shareInviteCode(3) shares via
            // "email"; any other value does nothing.
            switch (sharePlatform) {
                case 1:
                    FeedsShareUtil.shareInviteCode((Activity) mContext, "fb");
                    break;
                case 2:
                    FeedsShareUtil.shareInviteCode((Activity) mContext, "sms");
                    break;
                case 3:
                    FeedsShareUtil.shareInviteCode((Activity) mContext, "email");
                    break;

                case 4:
                    FeedsShareUtil.shareInviteCode((Activity) mContext, "cp");
                    break;
                case 5:
                    FeedsShareUtil.shareInviteCode((Activity) mContext, "line");
                    break;
                case 6:
                    FeedsShareUtil.shareInviteCode((Activity) mContext, "tt");
                    break;
                case 7:
                    FeedsShareUtil.shareInviteCode((Activity) mContext, "more");
                    break;

            }

        }
    }


    /**
     * go back in the web view if possible, otherwise finish self.
     */
    private void onBackClick() {
        // With history available, go back one page; the loop only logs each history entry's url.
        if (webview != null && webview.canGoBack()) {
            WebBackForwardList forwardList = webview.copyBackForwardList();
            int size = forwardList.getSize();
            TLog.e("oversea", "getCurrentIndex: " + forwardList.getCurrentIndex());
            for (int i = 0; i < size; i++) {
                TLog.e("oversea", "history" + i + ":" + forwardList.getItemAtIndex(i).getUrl());
            }
            TLog.e("oversea", "onBackClick: " + forwardList.getCurrentItem().getUrl());
            webview.goBack();
        } else {
            // Opens home before finishing for deep-link launches, and clears the flag so this
            // happens once.
            if (fromDeepLink){
                VeeuIntentMaker.gotoHome();
                fromDeepLink = false;
            }
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TLog.d("VeeuActivity", "onActivityResult requestCode = " + requestCode + " ,resultCode = " + resultCode);
        // Only the webview login request is handled, and only a RESULT_OK result reaches the page;
        // any other result sends no callback.
        if (requestCode == VeeuConstant.LOGIN_WITH_DIALOG_FROM_WEBVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra("LOGIN_RESULT", false)) {
                    // Success passes 'true' and the saved token as quoted arguments to the page's
                    // loginCallback; failure passes only 'false'.
                    webview.loadUrl("javascript:loginCallback('true','" + SPUtils.getIns().getToken() + "')");
                } else {
                    webview.loadUrl("javascript:loginCallback('false')");
                }
            }
        }
    }

    /**
     * Whether the url is on the feeds server (same scheme and host), whose pages may have the bridge and the token.
     */
    public static boolean isFeedsServerUrl(String url) {
        // A null or empty url never counts as on the server.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri server = Uri.parse(DeviceUtil.getServer());
        Uri uri = Uri.parse(url);
        // Same scheme and host is enough, whatever the path, query or port; an http url against an
        // https server fails on the scheme.
        return TextUtils.equals(server.getScheme(), uri.getScheme()) && TextUtils.equals(server.getHost(), uri.getHost());
    }

    /**
     * 替换url中key对应的value
     */
    private static String replaceUrlParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        String pattern = "(" + key + "=[^&]*)";
        return url.replaceAll(pattern, key + "=" + value);
    }

}
