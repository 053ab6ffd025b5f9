/*
 * Gson model of the error_code and message fields that every push API answer shares; the
 * subclasses add their own fields on top of it.
 */
package com.daltedex.business.func.firebase.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a push API request; error code 0 means success.
 */
public class BaseResult {
    /**
     * Defaults to 0 when the field is absent, so a missing code reads as success.
     */
    @SerializedName("error_code")
    protected int errorCode;
    @SerializedName("message")
    protected String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Used as the ResultWrapperException message, e.g. "PushSettingResult{error_code=3,
        // message='x'}".
        return getClass().getSimpleName() + "{error_code=" + errorCode + ", message='" + message + "'}";
    }
}
