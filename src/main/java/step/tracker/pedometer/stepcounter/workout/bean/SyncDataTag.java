/*
 * Keeps one row per data type in sync_data_tag, pairing a caller-chosen dataType key with a
 * syncTimestamp. The public constants give the stored column names for queries.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 同步数据记录
 */
@Table("sync_data_tag")
public class SyncDataTag implements Serializable {
    public static final String COLUMN_DATA_TYPE = "data_type";
    public static final String COLUMN_SYNC_TIMESTAMP = "sync_timestamp";

    /**
     * The caller assigns the key (BY_MYSELF), so dataType must be set before the row is written.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_DATA_TYPE)
    private String dataType;
    @Column(COLUMN_SYNC_TIMESTAMP)
    private long syncTimestamp;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public long getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(long syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }
}
