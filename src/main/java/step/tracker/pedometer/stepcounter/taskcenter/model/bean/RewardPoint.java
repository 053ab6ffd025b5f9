/*
 * Holds a user's coin balance figures read from JSON. code and message have no annotation, so they
 * match keys with the same names.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RewardPoint implements Serializable {
    public int code;
    public String message;
    @SerializedName("current_point")
    public int currentPoint;//现有金币数
    @SerializedName("cumulative_point")
    public int cumulativePoint;//赚到的总金币数
    @SerializedName("today_revenue_point")
    public int todayRevenuePoint;//今日已赚金币数
    @SerializedName("vip_level")
    public int vipLevel;
    @SerializedName("user_id")
    public String userId;
    /**
     * Kept as the raw string; nothing here parses it into a time.
     */
    @SerializedName("last_update_time")
    public String lastUpdateTime;
}
