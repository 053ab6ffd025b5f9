/*
 * Gson model of one pushed event, filled field by field from JSON keys. There are no setters, so
 * values change only through deserialization. The nested trigger and target stay null when their
 * keys are absent, and version reads 0.
 */
package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * One pushed event: its ids, data type and Base64 protobuf data, and when and to whom it is shown.
 */
public class LamechEvent {
    @SerializedName("push_id")
    private String pushId;

    @SerializedName("batch_id")
    private String batchId;

    @SerializedName("version")
    private int version;

    @SerializedName("type")
    private String type;

    /**
     * Kept still encoded. The JSON key is data, not rawData.
     */
    @SerializedName("data")
    private String rawData;

    @SerializedName("custom")
    private String custom;

    @SerializedName("channel")
    private String channel;

    @SerializedName("source")
    private String source;

    @SerializedName("trigger")
    private LamechTrigger trigger;

    @SerializedName("target")
    private LamechTarget target;

    public String getPushId() { return pushId; }
    public String getBatchId() { return batchId; }
    public int getVersion() { return version; }
    public String getType() { return type; }
    public String getRawData() { return rawData; }
    public String getCustom() { return custom; }
    public String getChannel() { return channel; }
    public String getSource() { return source; }
    public LamechTrigger getTrigger() { return trigger; }
    public LamechTarget getTarget() { return target; }

    @Override
    public String toString() {
        return "LamechEvent{pushId=" + pushId + ", version=" + version + ", type=" + type + "}";
    }
}
