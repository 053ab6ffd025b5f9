/*
 * Mutable bean with a getter and setter for the error code and the message; a new instance holds 0
 * and null until they are set.
 */
package com.lannera.tool.netperform.bean;

/**
 * The server's own result in a response body: its error_code (-1 when unknown) and msg.
 */
public class NpServerResult {
    private int errorCode;
    private String msg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
