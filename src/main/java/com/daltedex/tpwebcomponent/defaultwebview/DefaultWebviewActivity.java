/*
 * Sets up a page screen with a toolbar over a WebView. Subclasses call super.onCreate first so
 * both views exist, then configure and load the WebView. The WebView is destroyed with the
 * activity.
 */
package com.daltedex.tpwebcomponent.defaultwebview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltedex.tpwebcomponent.R;

/**
 * The web component's page screen: a toolbar over a WebView that opens links in place and runs the
 * page's JavaScript. Subclasses add their bridges and load the page.
 */
public class DefaultWebviewActivity extends AppCompatActivity {
    protected WebView webview;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain base_toolbar and tpweb_webview; if the WebView is missing, the
        // next calls throw.
        setContentView(R.layout.tpweb_activity_default_webview);
        toolbar = findViewById(R.id.base_toolbar);
        webview = findViewById(R.id.tpweb_webview);
        // With a plain WebViewClient, links load inside this WebView and are not handed to another
        // app.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy; after this the WebView must not be used.
        webview.destroy();
        super.onDestroy();
    }
}
