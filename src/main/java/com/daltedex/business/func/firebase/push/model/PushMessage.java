/*
 * Message sent straight to one receiver. It adds a receiver_id field to the base fields and takes
 * the Firebase id from the project id.
 */
package com.daltedex.business.func.firebase.push.model;

import android.support.v4.util.ArrayMap;

import com.daltedex.business.func.firebase.FirebaseInfoUtils;
import com.google.gson.annotations.SerializedName;

public class PushMessage extends Message {
    @SerializedName("receiver_id")
    protected String receiverId;


    /**
     * Protected, so instances come from Message.createPushMessage, which has already tagged the
     * data with the p2p mark and placed title and body by type.
     */
    protected PushMessage(String receiverId, String title, String body, ArrayMap<String, String> data) {
        super(FirebaseInfoUtils.getProjectId(), title, body, data);
        this.receiverId = receiverId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public String toString() {
        return "Message{" +
                "firebase_id='" + firebaseId + '\'' +
                ", receiver_id='" + receiverId + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
