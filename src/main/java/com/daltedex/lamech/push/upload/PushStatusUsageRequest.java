/*
 * Builds one status record from a stage, a status, an info text and an optional PushAnalyzeInfo,
 * and stamps the platform's user id and the current time when it is built. The fields go out
 * either through Gson, under their serialized names, or as the map from toUsageMap, which uses the
 * same keys. isValid checks three fields, toSimpleKey joins three fields, and equals and hashCode
 * compare all eleven, timestamp included.
 */
package com.daltedex.lamech.push.upload;

import android.text.TextUtils;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.push.PushAnalyzeInfo;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One status of one push at one stage (received, shown, acted on), as uploaded and as recorded.
 */
public class PushStatusUsageRequest {
    @SerializedName("stage") private String stage;
    @SerializedName("status") private String status;
    @SerializedName("info") private String info;
    @SerializedName("push_id") private String pushId;
    @SerializedName("batch_id") private String batchId;
    @SerializedName("custom") private String custom;
    @SerializedName("data_type") private String dataType;
    @SerializedName("push_channel") private String pushChannel;
    @SerializedName("push_source") private String pushSource;
    @SerializedName("user_id") private String userId;
    @SerializedName("ts") private long timestamp;

    public PushStatusUsageRequest(PushStage stage, String status, String info, PushAnalyzeInfo pushAnalyzeInfo) {
        // stage must not be null. A null pushAnalyzeInfo leaves all six push fields null, and
        // isValid then rejects the request.
        this.stage = stage.getContent();
        this.status = status;
        this.info = info;
        if (pushAnalyzeInfo != null) {
            pushId = pushAnalyzeInfo.getPushId();
            batchId = pushAnalyzeInfo.getBatchId();
            custom = pushAnalyzeInfo.getCustom();
            dataType = pushAnalyzeInfo.getDataType();
            pushChannel = pushAnalyzeInfo.getPushChannel();
            pushSource = pushAnalyzeInfo.getPushSource();
        }
        // The user id is read once, at construction, so a later change of user does not alter a
        // request that was already built.
        userId = Lamech.getPlatform().getUserId();
        // Milliseconds since the epoch, so two requests built in different milliseconds are never
        // equal even when their other fields match.
        timestamp = System.currentTimeMillis();
    }

    /**
     * Stage, push and status: a later upload of the same replaces a pending one.
     */
    public String toSimpleKey() {
        // Example: stage rec, push p1 and status pass give rec_p1_pass. A null push id is written
        // as the text null.
        return stage + "_" + pushId + "_" + status;
    }

    public Map<String, Object> toUsageMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("stage", stage);
        map.put("status", status);
        map.put("info", info);
        map.put("push_id", pushId);
        map.put("batch_id", batchId);
        map.put("custom", custom);
        map.put("data_type", dataType);
        map.put("push_channel", pushChannel);
        map.put("push_source", pushSource);
        map.put("user_id", userId);
        // ts goes in as a boxed Long. Null fields stay in the map as null values under their keys.
        map.put("ts", timestamp);
        return map;
    }

    boolean isValid() {
        // TextUtils.isEmpty treats null and an empty string alike. info and the other push fields
        // may be empty.
        return !TextUtils.isEmpty(stage) && !TextUtils.isEmpty(status) && !TextUtils.isEmpty(pushId);
    }

    private Object[] values() {
        // equals and hashCode share this fixed field order, so the two always agree.
        return new Object[]{stage, status, info, pushId, batchId, custom, dataType, pushChannel, pushSource, userId, timestamp};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PushStatusUsageRequest && Arrays.equals(values(), ((PushStatusUsageRequest) o).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }
}
