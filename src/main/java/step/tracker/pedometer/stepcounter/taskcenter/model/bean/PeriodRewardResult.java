/*
 * Models the response for one claimed period reward, with a single DataBean instead of a list.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeriodRewardResult implements Serializable {

    @SerializedName("msg")
    public String msg;
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("data")
    public DataBean data;

    public static class DataBean implements Serializable{
        /**
         * These time values are read as int, unlike the long fields in PeriodReward, so Gson fails
         * on any value above 2,147,483,647.
         */
        @SerializedName("time_stamp")
        public int timeStamp;
        @SerializedName("reward_amount")
        public int rewardAmount;
        @SerializedName("next_time_stamp")
        public int nextTimeStamp;
    }
}
