/*
 * Gson-mapped base of the server's replies; callers check isSuccess before they use the subclass's
 * payload.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The envelope of every workout server answer: error_code 0 is success, msg says why not.
 */
public class SMBaseHttpResultBean implements Serializable {
    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("msg")
    private String msg;

    /**
     * A reply with no error_code field leaves the int at 0, so it also counts as success.
     */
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
