/*
 * Base of every workout table row that syncs. It holds the shared columns that LiteOrm maps by
 * annotation, fills the owner from the current login, and leaves each subclass to derive its own
 * id in buildId.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;

import java.io.Serializable;

import step.tracker.pedometer.stepcounter.workout.util.SMDataStorageHelper;

/**
 * The columns every synced workout row shares: its owner, its sync state (SMCommonDefine
 * .RecordSyncStatus), a deleted mark, and its local create and update times. Subclasses build
 * their row id from the owner, so fillUserId runs before buildId.
 */
public abstract class BaseDbBean implements Serializable {
    /**
     * The column default "0" is the same id SMDataStorageHelper returns while nobody is logged in.
     */
    @Default("0")
    @Column("user_id")
    private String userId;

    @Column("sync_status")
    private int syncStatus;

    @Column("is_deleted")
    private boolean deleted;

    @Column("create_time")
    private long createTime;

    @Column("update_time")
    private long updateTime;

    public abstract void buildId();

    /**
     * Reads the login at call time, so a row filled while logged out keeps "0" even after a later
     * login.
     */
    public void fillUserId() {
        userId = SMDataStorageHelper.getUserId();
    }

    public String getUserId() {
        return userId;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
