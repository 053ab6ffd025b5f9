/*
 * Models a response holding a list of reward slots, each with an amount, an availability flag and
 * time values read as longs.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PeriodReward implements Serializable {
    @SerializedName("msg")
    public String msg;
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("data")
    public List<DataBean> data;

    public static class DataBean implements Serializable{
        @SerializedName("time_stamp")
        public long timeStamp;
        @SerializedName("reward_amount")
        public int rewardAmount;
        /**
         * The key is spelled avalible to match the JSON. Changing the spelling would leave the
         * field at 0.
         */
        @SerializedName("avalible")
        public int avalible;
        @SerializedName("next_time_stamp")
        public long nextTimeStamp;
    }
}
