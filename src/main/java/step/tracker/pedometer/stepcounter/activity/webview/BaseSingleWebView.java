/*
 * Hosts one scroll-tracking WebView inside a container from the subclass layout, shows a progress
 * view while pages load, and exposes WebViewJsInterface to page script under the name
 * StepsJavaScriptHandler. Vertical scroll offsets reported by the WebView drive the opacity of a
 * title bar that a subclass registers through regScrollTitleBar; until a bar is registered,
 * scrolling only updates lastScrollY. onDestroy tears the WebView down before the activity's own
 * teardown runs.
 */
package step.tracker.pedometer.stepcounter.activity.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.activity.STBaseActivity;

public abstract class BaseSingleWebView extends STBaseActivity implements ScrollWebView.OnScrollListener {
    protected ScrollWebView webView;
    private FrameLayout progressContainer;
    private View progressView;

    private View titleBar;
    /**
     * Current title bar opacity, kept between 0 and 1; set to 1 when a bar is registered.
     */
    private float titleBarAlpha;
    /**
     * Last vertical offset reported, used to turn absolute offsets into per-callback deltas.
     */
    private int lastScrollY;

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must contain web_view_progress and web_view_container, or these
        // lookups return null and the addView and showProgress calls fail.
        setContentView(getLayoutId());

        progressView = findViewById(R.id.web_view_progress);
        progressContainer = findViewById(R.id.web_view_container);

        // Built in code with the context from bbase.getApplication() and added to the container,
        // so the container is its only parent and onDestroy can detach it by clearing that
        // container.
        webView = new ScrollWebView(bbase.getApplication());
        progressContainer.addView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                showProgress(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Leaves the certificate decision to the default WebViewClient handling.
                super.onReceivedSslError(view, handler, error);
            }
        });

        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Page script calls WebViewJsInterface methods through the global name
        // StepsJavaScriptHandler; the interface holds this activity only through a weak reference.
        webView.addJavascriptInterface(new WebViewJsInterface(this), "StepsJavaScriptHandler");
        webView.setOnScrollListener(this);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blanks the page and clears history, detaches the scroll listener, then removes the
            // WebView from its container before destroy(); nulling the field makes a second call
            // skip this block.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.setOnScrollListener(null);
            progressContainer.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected void showProgress(boolean show) {
        if (show) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollChanged(int l, int t) {
        // Passes the change since the previous callback: offsets 120 then 200 give dif 80, which
        // fades the title bar.
        updateTitleBarAlpha(t - lastScrollY);
        lastScrollY = t;
    }

    /**
     * 根据上下滚动距离，配置Title的透明度
     */
    public void updateTitleBarAlpha(int dif) {
        if (titleBar == null) return;
        // These early returns skip work once alpha is pinned at a bound and the scroll keeps
        // pushing past it.
        if (titleBarAlpha <= 0f && dif > 0) return; // 已经透明，直接返回
        if (titleBarAlpha >= 1f && dif < 0) return; // 不透明，直接返回

        // Each pixel scrolled down removes 0.002 alpha: from 1, a total of 250 px gives 0.5 and
        // the bar stays clickable, 300 px gives 0.4 and it stops taking clicks; scrolling back up
        // restores it at the same rate.
        titleBarAlpha = titleBarAlpha - dif * 0.002f;
        if (titleBarAlpha < 0f) titleBarAlpha = 0f;
        if (titleBarAlpha > 1f) titleBarAlpha = 1f;
        titleBar.setClickable(titleBarAlpha >= 0.5f);
        titleBar.setAlpha(titleBarAlpha);
    }

    /**
     * 注册参与随着scroll控件进行alpha变化的元素
     */
    public void regScrollTitleBar(View view) {
        titleBar = view;
        // Opacity is reset to full, but the view's own alpha is only applied on the next scroll
        // callback.
        titleBarAlpha = 1f;
    }


}
