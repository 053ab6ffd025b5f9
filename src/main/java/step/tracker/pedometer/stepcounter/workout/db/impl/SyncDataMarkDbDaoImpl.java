/*
 * Stores one sync timestamp per tag key and looks it up again by that key, so each kind of data
 * can keep its own last sync time.
 */
package step.tracker.pedometer.stepcounter.workout.db.impl;

import step.tracker.pedometer.stepcounter.workout.bean.SyncDataTag;
import step.tracker.pedometer.stepcounter.workout.db.ISyncDataMarkDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMBaseDbDao;

public class SyncDataMarkDbDaoImpl extends SMBaseDbDao<SyncDataTag>
                implements ISyncDataMarkDbDao {
    
    @Override
    protected Class<SyncDataTag> getEntityClass() {
        return SyncDataTag.class;
    }
    
    @Override
    public long getSyncMark(String tagKey) {
        SyncDataTag syncDataTag = getByStringId(tagKey);
        if (syncDataTag != null) {
            return syncDataTag.getSyncTimestamp();
        }
        // A key with no stored row reads as 0, so callers cannot tell a missing tag from one set
        // to 0.
        return 0;
    }
    
    /**
     * Creates the tag row on first use and otherwise overwrites the timestamp; save writes either
     * case.
     */
    @Override
    public void setSyncMark(String tagKey, long lastSyncTime) {
        SyncDataTag syncDataTag = getByStringId(tagKey);
        if (syncDataTag == null) {
            // A new row takes tagKey as its data type; an existing row keeps its own.
            syncDataTag = new SyncDataTag();
            syncDataTag.setDataType(tagKey);
        }
        syncDataTag.setSyncTimestamp(lastSyncTime);
        save(syncDataTag);   
    }
}
