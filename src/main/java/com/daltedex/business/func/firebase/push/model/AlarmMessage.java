/*
 * Message that the backend delivers after a delay; it adds a delay_seconds field and fills the
 * Firebase id from the project id.
 */
package com.daltedex.business.func.firebase.push.model;

import android.support.v4.util.ArrayMap;

import com.daltedex.business.func.firebase.FirebaseInfoUtils;
import com.google.gson.annotations.SerializedName;

public class AlarmMessage extends Message {
    @SerializedName("delay_seconds")
    protected long delaySeconds;

    /**
     * Protected, so instances come from the Message factories, which work out the delay from an
     * expected time.
     */
    protected AlarmMessage(String title, String body, ArrayMap<String, String> data, long delaySeconds) {
        super(FirebaseInfoUtils.getProjectId(), title, body, data);
        this.delaySeconds = delaySeconds;
    }

    public long getDelaySeconds() {
        return delaySeconds;
    }

    @Override
    public String toString() {
        return "Message{" +
                "firebase_id='" + firebaseId + '\'' +
                ", delay_seconds='" + delaySeconds + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
