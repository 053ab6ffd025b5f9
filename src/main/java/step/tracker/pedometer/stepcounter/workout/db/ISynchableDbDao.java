/*
 * Sync operations for records of type V: query by sync status, store records that have been
 * synced, and set one status on many records.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.workout.common.SMCommonDefine;

public interface ISynchableDbDao<V> {

	public ArrayList<V> queryBySyncStatus(int status);

	public void saveSynced(List<V> records);

	public void updateSyncStatus(List<V> records, @SMCommonDefine.RecordSyncStatus int status);
}
