package com.daltedex.business.func.noah.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.daltedex.business.R;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.presentation.sdk.PresentationManager;

public class PresentationWebViewActivity extends Activity {
    WebView webView;
    private String url;
    private RelativeLayout rootLayout;
    private View progressBar;
    private int screenWidth;
    private String authCookie;
    private boolean reported = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        initWebView();

        setContentView(R.layout.presentation_webview_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(webView, layoutParams);

        String noahToken = TokenProvider.getToken(this);
        if (TextUtils.isEmpty(noahToken)) {
            Activator.getInstance(this).activate();
        } else {
            loadUrlWithAuthToken(noahToken);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ViewGroup.LayoutParams params = progressBar.getLayoutParams();
                params.width = screenWidth * newProgress / 100;
                progressBar.setLayoutParams(params);
                if (newProgress == 100) {
                    rootLayout.removeView(progressBar);
                }
                if (newProgress == 100 && !reported) {
                    PresentationManager.onWebPageLoaded(url);
                    reported = true;
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        initProgressBar();
        webView.loadUrl(url);
    }

    private void initProgressBar() {
        progressBar = new View(this);
        progressBar.setBackgroundColor(getResources().getColor(R.color.web_progress_color));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rlp.height = getResources().getDimensionPixelOffset(R.dimen.web_process_bar_height);
        rlp.width = 0;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        rootLayout.addView(progressBar, rlp);
    }

    private void loadUrlWithAuthToken(String noahToken) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        setCookie(this, url, getAuthCookie());

        if (url.contains("?")) {
            url += "&auth_token=" + noahToken;
        } else {
            url += "?auth_token=" + noahToken;
        }
    }

    private void initWebView() {
        Intent intent = getIntent();
        url = intent.getStringExtra(PresentationClient.EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
        }

        String title = intent.getStringExtra(PresentationClient.EXTRA_STRING_TITLE);
        if (TextUtils.isEmpty(title)) {
            try {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception ignore) {
            }
        } else {
            setTitle(title);
        }

        PresentationManager.onWebPageOpened(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                    i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    i.putExtra(Intent.EXTRA_CC, mt.getCc());
                    i.setType("message/rfc822");
                    try {
                        startActivity(i);
                    } catch (Exception ignore) {
                        return false;
                    }
                } else if (!url.startsWith("http")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (Exception ignore) {
                        return false;
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private String getAuthCookie() {
        if (TextUtils.isEmpty(authCookie)) {
            String token = TokenProvider.getToken(this);
            if (!TextUtils.isEmpty(token)) {
                authCookie = "auth_token=" + token + ";path=/";
            }
        }
        return authCookie;
    }

    private void setCookie(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);

        cookieManager.setCookie(url, cookie);

        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeAllViews();
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
