/*
 * Models a timed task entry from JSON. It has the same task fields as CheckInInfo apart from code
 * and message, plus an extra object holding completion seconds. Unlike CheckInInfo, it does not
 * implement Serializable.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WatchVideoBall {

    @SerializedName("base_point")
    public int basePoint;
    @SerializedName("extra")
    public ExtraBean extra;
    @SerializedName("category")
    public String category;
    @SerializedName("request_time")
    public String requestTime;
    @SerializedName("completed_count")
    public int completedCount;
    @SerializedName("task_name")
    public String taskName;
    @SerializedName("upper_limit_count")
    public int upperLimitCount;
    @SerializedName("reward_point_double")
    public int rewardPointDouble;
    @SerializedName("reward_point")
    public int rewardPoint;
    @SerializedName("task_type")
    public String taskType;
    @SerializedName("recurrence")
    public String recurrence;
    @SerializedName("display_name")
    public String displayName;
    @SerializedName("description")
    public String description;

    public static class ExtraBean {
        @SerializedName("complete_seconds")
        public int completeSeconds;
        /**
         * Gson fills this list with boxed Integers. A JSON null element stays null and throws
         * NullPointerException if it is unboxed to int.
         */
        @SerializedName("complete_seconds_interval")
        public List<Integer> completeSecondsInterval;
    }
}
