/*
 * Holds the reply to a flower bubble reward request as Gson reads it, with the code and message
 * kept as sent.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer to a collected flower bubble (POST flower/bubble_reward): 0 is paid, 77031 already paid.
 */
public class FlowerBubbleRewardBean implements Serializable {

    /**
     * A reply without error_code leaves 0, which is the same value as paid.
     */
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
}
