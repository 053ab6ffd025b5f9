/*
 * Copies the identifying fields of a LamechEvent into an object that Gson can serialize, with each
 * JSON key taken from the SerializedName on its field. The constructor reads every value once, so
 * the object keeps what the event held at that moment, and the getters only return those copies.
 */
package com.daltedex.lamech.push;

import com.daltedex.lamech.push.model.LamechEvent;
import com.google.gson.annotations.SerializedName;

/**
 * What identifies a push in status uploads and usage records.
 */
public class PushAnalyzeInfo {
    @SerializedName("push_id") private String pushId;
    @SerializedName("batch_id") private String batchId;
    @SerializedName("custom") private String custom;
    @SerializedName("data_type") private String dataType;
    @SerializedName("push_channel") private String pushChannel;
    @SerializedName("push_source") private String pushSource;

    /**
     * dataType comes from the event's type. A null event throws NullPointerException at the first
     * getter call.
     */
    public PushAnalyzeInfo(LamechEvent event) {
        pushId = event.getPushId();
        batchId = event.getBatchId();
        custom = event.getCustom();
        dataType = event.getType();
        pushChannel = event.getChannel();
        pushSource = event.getSource();
    }

    public String getPushId() { return pushId; }
    public String getBatchId() { return batchId; }
    public String getCustom() { return custom; }
    public String getDataType() { return dataType; }
    public String getPushChannel() { return pushChannel; }
    public String getPushSource() { return pushSource; }
}
