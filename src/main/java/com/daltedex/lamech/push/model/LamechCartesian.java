/*
 * Holds four strings read as they are from JSON. None is parsed here, so a malformed date or time
 * shows up only where the getters' values get parsed, and any missing key makes its getter return
 * null.
 */
package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * A daily window (start time to end time, "HH:mm:ss") on every day from start date to end date
 * ("yyyy-MM-dd").
 */
public class LamechCartesian {
    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_date")
    private String endDate;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
