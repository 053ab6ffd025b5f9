/*
 * Holds one check-in task record read from JSON. The annotated fields map the server's snake_case
 * keys, while code and message have no annotation and match keys with exactly those names. Any key
 * missing from the JSON leaves its field at 0, false or null, so extra and its subTasks list can
 * be null.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CheckInInfo implements Serializable {

    public int code;
    @SerializedName("category")
    public String category;
    @SerializedName("base_point")
    public int basePoint;
    @SerializedName("request_time")
    public String requestTime;
    @SerializedName("display_name")
    public String displayName;
    @SerializedName("task_name")
    public String taskName;
    @SerializedName("completed_count")
    public int completedCount;
    @SerializedName("upper_limit_count")
    public int upperLimitCount;
    @SerializedName("reward_point_double")
    public int rewardPointDouble;
    @SerializedName("recurrence")
    public String recurrence;
    @SerializedName("reward_point")
    public int rewardPoint;
    @SerializedName("task_type")
    public String taskType;
    @SerializedName("description")
    public String description;
    @SerializedName("extra")
    public ExtraBean extra;
    public String message;

    /**
     * This is the object under the extra key. When a response has no sub_tasks key, subTasks stays
     * null rather than empty.
     */
    public static class ExtraBean implements Serializable{
        @SerializedName("sub_tasks")
        public List<SubTasksBean> subTasks;

        /**
         * Serializable, like its enclosing classes, so a CheckInInfo with a non-empty subTasks list
         * can be Java-serialized.
         */
        public static class SubTasksBean implements Serializable {
            @SerializedName("is_completed")
            public boolean isCompleted;
            @SerializedName("reward_point")
            public int rewardPoint;
            @SerializedName("display")
            public String display;
        }
    }
}
