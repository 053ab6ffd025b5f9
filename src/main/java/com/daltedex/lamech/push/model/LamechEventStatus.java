/*
 * A mutable display record for one push id: a count of displays, the last display timestamp and a
 * user id. The constructor sets only the id and the count, so lastPresentTs reads 0 and userId
 * reads null until their setters run. incAlreadyPromTimes adds one with no upper bound.
 */
package com.daltedex.lamech.push.model;

/**
 * How often and when an event was shown, and to which user.
 */
public class LamechEventStatus {
    private final String pushId;
    private int alreadyPromTimes;
    private long lastPresentTs;
    private String userId;

    public LamechEventStatus(String pushId, int alreadyPromTimes) {
        this.pushId = pushId;
        this.alreadyPromTimes = alreadyPromTimes;
    }

    public String getPushId() { return pushId; }
    public int getAlreadyPromTimes() { return alreadyPromTimes; }
    public void setAlreadyPromTimes(int alreadyPromTimes) { this.alreadyPromTimes = alreadyPromTimes; }
    public void incAlreadyPromTimes() { alreadyPromTimes++; }
    public long getLastPresentTs() { return lastPresentTs; }
    public void setLastPresentTs(long lastPresentTs) { this.lastPresentTs = lastPresentTs; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
