/*
 * Adds the won amount to the common commit fields, which the constructor passes to TaskCommitInfo
 * unchanged; latitude and longitude are boxed and may be null.
 */
package com.daltedex.veeu.network.bean;

/** Body of a big-wheel task commit: a task commit with the amount won. */
public class BigWheelCommitInfo extends TaskCommitInfo {
    private int amount;

    public BigWheelCommitInfo(String locale, String timezone, String task_name, String extra, Float latitude, Float longitude, int amount) {
        super(locale, timezone, task_name, extra, latitude, longitude);
        this.amount = amount;
    }
}
