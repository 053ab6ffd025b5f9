/*
 * Plain holder for where a pull stopped; its subclass adds the fetched records.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import java.io.Serializable;

/**
 * What a sync pull answers besides its data: the server's sync tag to pull from next time, and
 * whether the server holds nothing newer.
 */
public class SyncPullResultBean implements Serializable {
    /**
     * Both fields keep their defaults, 0 and false, until set, so an unset result reads as tag 0
     * and not finished.
     */
    private long timestamp;
    private boolean syncFinished;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSyncFinished() {
        return syncFinished;
    }

    public void setSyncFinished(boolean syncFinished) {
        this.syncFinished = syncFinished;
    }
}
