/*
 * Stores long sync marks under string keys, on top of the common table operations.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import step.tracker.pedometer.stepcounter.workout.bean.SyncDataTag;

public interface ISyncDataMarkDbDao extends ISMBaseDbDao<SyncDataTag> {

	public long getSyncMark(String key);

	public void setSyncMark(String key, long value);
}
