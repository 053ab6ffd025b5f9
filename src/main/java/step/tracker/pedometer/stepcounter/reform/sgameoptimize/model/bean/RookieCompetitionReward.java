/*
 * Gson model of a reward response: a message, an error code and a nested data object with the
 * reward amount. Both classes are Serializable.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RookieCompetitionReward implements Serializable {

    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public DataBean data;
    @SerializedName("error_code")
    public int errorCode;

    public static class DataBean implements Serializable {

        /**
         * Gson leaves this at 0 when reward_amount is absent, and data itself stays null when the
         * JSON has no data object.
         */
        @SerializedName("reward_amount")
        public int rewardAmount;

    }
}
