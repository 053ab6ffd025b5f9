/*
 * Gson model of the pull reply. Its getter never returns null and gives an empty array when
 * messages is absent.
 */
package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * The push server's answer to a pull: the events meant for this device.
 */
public class NoahMessageResponse {
    @SerializedName("messages")
    private LamechEvent[] messages;

    public LamechEvent[] getMessages() {
        return messages == null ? new LamechEvent[0] : messages;
    }
}
