/*
 * Entry point for the network performance tool. It holds a process-wide debug flag, which
 * NpValueSchema checks before logging each record, and it builds NpHttpPerformanceInterceptor
 * instances. The two-argument factory passes a null filter, so the interceptor falls back to its
 * default filter.
 */
package com.lannera.tool.netperform;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lannera.tool.netperform.callback.NpUsageRecorder;
import com.lannera.tool.netperform.filter.NpHttpFilter;

public class NetPerformTools {
    private static boolean debugEnabled = false;

    public static void setDebug(boolean debug) {
        NetPerformTools.debugEnabled = debug;
    }

    public static boolean isDebug() {
        return NetPerformTools.debugEnabled;
    }

    public static NpHttpPerformanceInterceptor createInterceptor(Context context, @NonNull NpUsageRecorder usageRecorder) {
        return createInterceptor(context, null, usageRecorder);
    }

    public static NpHttpPerformanceInterceptor createInterceptor(Context context, @Nullable NpHttpFilter filter, @NonNull NpUsageRecorder usageRecorder) {
        return new NpHttpPerformanceInterceptor(context, filter, usageRecorder);
    }
}
