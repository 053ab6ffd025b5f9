/*
 * Gson fills the two fields from the error_code and msg keys, and isSuccess compares the code with
 * 0.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Envelope of every server reply: error_code 0 means success, msg says why not.
 */
public class BaseHttpResultBean implements Serializable {
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("msg")
    private String msg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * A reply with no error_code leaves the int at 0, so it reads as success.
     */
    public boolean isSuccess() {
        return errorCode == 0;
    }
}
