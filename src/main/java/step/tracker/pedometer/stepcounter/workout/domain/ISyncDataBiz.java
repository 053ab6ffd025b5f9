/*
 * Declares sync operations for single exercise records, badges and challenge records, each taking
 * an optional callback that yields a Long, along with adding and removing listeners of the sync
 * memory cache type. Callers may pass null for any callback.
 */
package step.tracker.pedometer.stepcounter.workout.domain;

import javax.annotation.Nullable;

import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;
import step.tracker.pedometer.stepcounter.workout.logic.SMSyncMemoryCache;

public interface ISyncDataBiz {
    void addSyncListener(SMSyncMemoryCache.SyncListener registerListener);

    void syncExerciseRecord(ExerciseRecord record, @Nullable SMLoadCallback<Long> loadCallback);

    void unregisterSyncListener(SMSyncMemoryCache.SyncListener syncListener);

    void removeSyncListener(SMSyncMemoryCache.SyncListener syncListener);

    void syncBadge(Badge badge, @Nullable SMLoadCallback<Long> loadCallback);

    void syncChallengeRecord(ChallengeRecord challengeRecord, @Nullable SMLoadCallback<Long> loadCallback);

}
