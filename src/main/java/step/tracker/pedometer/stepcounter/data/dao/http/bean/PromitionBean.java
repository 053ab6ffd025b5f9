/*
 * Gson fills four read-only fields from promotion_name, activate, start_time and end_time.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A promotion campaign: its name, whether it is on and its UTC time window.
 */
public class PromitionBean implements Serializable {
    @SerializedName("promotion_name")
    private String promotionName;
    /**
     * False when activate is missing from the reply.
     */
    @SerializedName("activate")
    private boolean activate;
    /**
     * The window bounds stay the strings sent; nothing here checks their format or their order.
     */
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;

    public String getPromotionName() {
        return promotionName;
    }

    public boolean isActivate() {
        return activate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
