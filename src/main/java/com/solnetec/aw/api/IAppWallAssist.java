/*
 * Host-supplied settings for the app wall. Host and auth token must be non-null; MCC and ezalter
 * key are optional query values. Two hooks let the host configure a WebView and fill a
 * FrameLayout.
 */
package com.solnetec.aw.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.widget.FrameLayout;

public interface IAppWallAssist {

    @Nullable
    String getMcc();

    @Nullable
    String getEzalterKey();

    @NonNull
    String getHost();

    @NonNull
    String getAuthToken();

    void configureWebView(@NonNull WebView webView);

    void fillContainer(@NonNull Context context, @NonNull FrameLayout frameLayout);

}
