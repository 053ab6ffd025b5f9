/*
 * Records that a push reached the receive stage. Each call both schedules a delayed upload through
 * PendingUsageManager and sends the same data as a platform usage event right away.
 */
package com.daltedex.lamech.push.upload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.PushAnalyzeInfo;

import java.util.Map;

public class UploadHelper {
    private static final String TAG = "UploadHelper";

    public static void recordReceive(@NonNull RecStatus status,
                                     @Nullable RecStatus.Info extra,
                                     PushAnalyzeInfo pushAnalyzeInfo) {
        // Nothing is recorded until Lamech has a context, which PendingUsageManager's constructor
        // also reads.
        if (!Lamech.hasContext()) {
            return;
        }

        // 记录接收日志
        PushStatusUsageRequest request = new PushStatusUsageRequest(
                PushStage.REC,
                status.getContent(),
                extra == null ? null : extra.getContent(),
                pushAnalyzeInfo
        );
        PendingUsageManager.getInstance().record(request);
        recordUsage(request.toUsageMap());
    }

    public static void recordUsage(Map<String, Object> map) {
        // Any Exception from logging or trackEvent is caught and logged, so tracking failures do
        // not reach the caller.
        try {
            TLog.debug(TAG, "recordUsage: request.map: " + map);
            Lamech.getPlatform().trackEvent("usage_cloud_cos_push", "cos_push", map);
        } catch (Exception e) {
            TLog.e(TAG, "usage exception: " + e.toString());
        }
    }
}
