/*
 * Gson model whose fields stay at Java defaults when their keys are absent: promTimes and interval
 * read 0, and validity reads null. Nothing here converts the interval to another unit.
 */
package com.daltedex.lamech.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * How often an event is shown: at most promTimes times, interval seconds apart, within validity.
 */
public class LamechTrigger {
    @SerializedName("prom_times")
    private int promTimes;

    @SerializedName("interval")
    private long interval;

    @SerializedName("validity")
    private LamechValidity validity;

    public int getPromTimes() {
        return promTimes;
    }

    public long getInterval() {
        return interval;
    }

    public LamechValidity getValidity() {
        return validity;
    }
}
