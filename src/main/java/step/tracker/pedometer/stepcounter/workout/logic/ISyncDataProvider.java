/*
 * Contract for syncing one kind of user record: starting a sync, uploading records, and
 * registering listeners.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;

/**
 * 同步用户数据的接口
 */
public interface ISyncDataProvider<V> {

    void startSync();

    void uploadRecords(List<V> records, SMLoadCallback<Long> callback);

    void addSyncListener(SMSyncMemoryCache.SyncListener listener);

}
