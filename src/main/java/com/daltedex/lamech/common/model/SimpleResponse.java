/*
 * Gson fills code from the key code and message from the key msg; a missing key leaves 0 or null.
 */
package com.daltedex.lamech.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * A server answer that carries only its result code and message.
 */
public class SimpleResponse {
    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
