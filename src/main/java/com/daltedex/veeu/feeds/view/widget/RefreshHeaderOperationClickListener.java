/*
 * Handles a tap on the full-screen banner image: it opens the banner page at once and logs a
 * click. It cancels the header's pending automatic jump, so the page does not open twice. One
 * second later it closes the header and dismisses the full-screen window, and it unlocks list
 * scrolling right away.
 */
package com.daltedex.veeu.feeds.view.widget;

import android.view.View;

import com.daltedex.veeu.util.FullScreenWindow;
import com.daltedex.veeu.util.MonitorAssist;

/**
 * {@link RefreshHeader} 运营位点击事件
 */
class RefreshHeaderOperationClickListener implements View.OnClickListener {

    final RefreshHeader header;

    RefreshHeaderOperationClickListener(RefreshHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        header.launchWebView(header.operationUrl);
        MonitorAssist.clickToEnterOperatingPage(header.pushId, System.currentTimeMillis());
        if (null != header.mRoot) {
            header.mRoot.removeCallbacks(header.launchWebViewRunnable);
            header.mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    header.reset(0);
                    FullScreenWindow.getInstance().dismiss();
                }
            }, 1000);
            if (header.layoutManager != null) {
                header.layoutManager.setScrollEnable(true);
            }
        }
    }
}
