/*
 * Models the JSON returned after a task action: a point object with the user's coin totals and a
 * task object with that task's counters. Either one is null when its key is missing.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskResult implements Serializable {
    @SerializedName("point")
    public PointBean point;
    @SerializedName("task")
    public TaskBean task;

    public static class PointBean implements Serializable {
        @SerializedName("cumulative_point")
        public int cumulativePoint;
        /**
         * Kept as the raw string from the JSON, not parsed into a time.
         */
        @SerializedName("last_update_time")
        public String lastUpdateTime;
        @SerializedName("current_point")
        public int currentPoint;
        @SerializedName("user_id")
        public String userId;
    }

    public static class TaskBean implements Serializable {
        @SerializedName("task_type")
        public String taskType;
        @SerializedName("reward_point")
        public int rewardPoint;
        @SerializedName("display_name")
        public String displayName;
        @SerializedName("description")
        public String description;
        /**
         * This arrives separately from upperLimitCount, and no code here compares the two.
         */
        @SerializedName("completed_count")
        public int completedCount;
        @SerializedName("task_name")
        public String taskName;
        @SerializedName("upper_limit_count")
        public int upperLimitCount;
        @SerializedName("recurrence")
        public String recurrence;
    }
}
