/*
 * Holds a static method that only writes a log line, plus a private helper that opens a URL in a
 * custom tab or in a web view depending on a flag.
 */
package com.daltedex.business.func.lamech;

import android.util.Log;

import com.daltedex.business.bbase;

public class LamechMessageHandler {
    public static void handleMessage() {
        Log.i("LamechMessageHandler", "handleMessage: ");
    }

    private void openUrl(boolean customTab, String url) {
        if (customTab) {
            bbase.getUrlHandler().open(url);
        } else {
            bbase.getUrlHandler().openWebView(url);
        }
    }

    private void handleUrl(String url) {

    }
}
