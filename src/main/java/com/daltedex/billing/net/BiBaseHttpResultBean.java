/*
 * Gson-mapped base of the server's replies.
 */
package com.daltedex.billing.net;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer envelope: error_code 0 is success, anything else a failure with its msg.
 */
public class BiBaseHttpResultBean {
    /**
     * Defaults to -1, so a reply without error_code reads as a failure rather than a success.
     */
    @SerializedName("error_code")
    private int errorCode = -1;
    @SerializedName("msg")
    private String msg;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
