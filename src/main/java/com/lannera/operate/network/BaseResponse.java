/*
 * A Gson-mapped response envelope where an error_code of 0 means success and data carries the
 * typed payload.
 */
package com.lannera.operate.network;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {

    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("msg")
    public String message;

    @SerializedName("data")
    public T data;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
