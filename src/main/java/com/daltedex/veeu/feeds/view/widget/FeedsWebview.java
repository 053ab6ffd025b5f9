/*
 * Configures a WebView subclass with a fixed set of settings at construction. Each constructor
 * calls init() and then initSettings(). The settings hide the scrollbars, enable JavaScript, DOM
 * storage, database and app cache, and turn off zoom. They also fit wide pages to the screen width
 * and guard newer APIs with SDK checks.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class FeedsWebview extends WebView {

    public FeedsWebview(Context context) {
        super(context);
        init();
    }

    public FeedsWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedsWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // Both scrollbars are hidden; the page can still scroll.
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        WebSettings settings = this.getSettings();
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true); //可用JS
        settings.setBlockNetworkImage(false);
        settings.setLightTouchEnabled(true);
        // NARROW_COLUMNS reflows text columns to fit the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否显示图片
        settings.setLoadsImagesAutomatically(true);
        // Overview mode combined with the wide viewport makes a page wider than the view start
        // zoomed out to its full width.
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true); //保存表单数据
        settings.setUseWideViewPort(true);
        // Zoom is off, and the zoom controls are off as well, so the page stays at the fitted
        // scale.
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDefaultFontSize(30);
        settings.setDefaultFixedFontSize(13);
        settings.setNeedInitialFocus(false);
        settings.setAppCacheEnabled(true);

        // These file-URL settings exist only from API 16, so the check keeps older devices off the
        // missing methods.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        // From API 21 onward, mixed content is handled in compatibility mode for pages that mix
        // secure and insecure resources.
        if(Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            // This call is static, so it applies to every WebView in the process, not just this
            // one.
            this.setWebContentsDebuggingEnabled(false);
        }

        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
    }

    public void sendHeightInfo(float width, float height) {
    }
}
