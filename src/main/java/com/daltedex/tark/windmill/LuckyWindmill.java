/*
 * Static entry point that opens a load screen for an ad space and holds the one shared Listener
 * that the screen and its buttons report to. requestWithTimeout drops a call when the context is
 * null, the ad space is not positive, or the last accepted request was less than 2 seconds
 * earlier. Otherwise it stores the listener and launches LuckyWindmillLoadActivity.
 */
package com.daltedex.tark.windmill;

import android.content.Context;
import android.util.Log;

import com.eldedor.android.mediation.api.IMediation;

/**
 * A mediation loading sdk.
 */

public class LuckyWindmill {
    private static final String TAG = "LuckyWindmill";

    private static IMediationProvider mediationProvider;

    public static void setMediationProvider(IMediationProvider provider) {
        mediationProvider = provider;
    }

    public static IMediation getMediation() {
        // Returns null until a provider has been set.
        return mediationProvider != null ? mediationProvider.getMediation() : null;
    }

    private static Listener listener;
    public static void setListener(Listener listener) {
        LuckyWindmill.listener = listener;
    }
    public static Listener getListener() {
        return listener;
    }

    public interface Listener {
        /** 请求开始时回调 */
        void onRequestStart();
        /** 弹窗素材已弹出时回调 */
        void onPopupShown();
        /** 用户点击弹窗素材回调 */
        void onMaterialClick();
        /** 用户点击弹窗关闭回调 */
        void onMaterialClose();
        /** 点击加载失败界面重新加载时回调 */
        void onRetry();
        /** 加载界面停止或按返回键时回调 */
        void onFinish();
    }

    private static long lastRequestTime;

    public static void request(Context context, int adSpace, Listener listener) {
        requestWithTimeout(context, adSpace, listener, 0);
    }

    public static void requestWithTimeout(Context context, int adSpace, Listener listener, int timeoutSeconds) {
        if (context == null || adSpace <= 0) {
            return;
        }

        long now = System.currentTimeMillis();
        // The first request always passes because lastRequestTime starts at 0. Math.abs also drops
        // a call when the clock has moved back by less than 2000 ms. For example, a last request
        // at 10000 and now at 11500 gives 1500, so the call is dropped.
        if (Math.abs(now - lastRequestTime) < 2000) {
            Log.i(TAG, "WINDMILL REQ too frequent");
            return;
        }

        // The listener is stored before launch because the activity reads it through getListener
        // rather than receiving it.
        setListener(listener);
        lastRequestTime = now;
        LuckyWindmillLoadActivity.launch(context, adSpace, timeoutSeconds);
    }
}
