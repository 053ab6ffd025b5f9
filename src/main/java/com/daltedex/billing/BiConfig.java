package com.daltedex.billing;

/**
 * Runtime limits for the billing kit; a default instance is used when init gets no config.
 */
public class BiConfig implements BiKeep {
    private boolean enabled = true;
    /**
     * default max number of event count
     */
    private int maxEventCount = 1000;

    /**
     * time interval which makes up a session
     */
    private long sessionTimeout = 3600;

    /**
     * time to retry after uploading an event failed
     */
    private long retryInterval = 120;

    /**
     * time interval for flushing events
     */
    private long flushInterval = 120;

    /**
     * timeout for caching behaviors
     */
    private long cacheTimeout = 1800;

    /**
     * maximum times of trying to upload an event
     */
    private int maxTryTimes = 3;

    /**
     * delay before purchases cached in an earlier run query their sku details
     */
    private long queryDetailDelaySeconds = 10;

    /**
     * time interval for querying the sku details that waiting purchases need
     */
    private long queryDetailIntervalSeconds = 60;

    /**
     * delay before records cached in an earlier run are uploaded again
     */
    private long cacheTaskDelaySeconds = 30;

    /**
     * maximum number of uploads running at once
     */
    private int maxWorkingTaskCount = 3;


    /**
     * A zero or negative maxEventCount counts as no limit, which init rejects.
     */
    public boolean hasEventLimit() {
        return maxEventCount > 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMaxEventCount() {
        return maxEventCount;
    }

    public void setMaxEventCount(int maxEventCount) {
        this.maxEventCount = maxEventCount;
    }

    public long getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(long sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    public int getMaxTryTimes() {
        return maxTryTimes;
    }

    public void setMaxTryTimes(int maxTryTimes) {
        this.maxTryTimes = maxTryTimes;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
    }

    public long getFlushInterval() {
        return flushInterval;
    }

    public void setFlushInterval(long flushInterval) {
        this.flushInterval = flushInterval;
    }

    public long getCacheTimeout() {
        return cacheTimeout;
    }

    public void setCacheTimeout(long cacheTimeout) {
        this.cacheTimeout = cacheTimeout;
    }

    public long getQueryDetailDelaySeconds() {
        return queryDetailDelaySeconds;
    }

    public long getQueryDetailIntervalSeconds() {
        return queryDetailIntervalSeconds;
    }

    public long getCacheTaskDelaySeconds() {
        return cacheTaskDelaySeconds;
    }

    public int getMaxWorkingTaskCount() {
        return maxWorkingTaskCount;
    }
}
