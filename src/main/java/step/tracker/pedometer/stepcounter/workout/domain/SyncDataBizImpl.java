/*
 * Uploads single badge, challenge and exercise records through the matching Sync...DataProvider,
 * each record wrapped in a one-element list. Uploads happen only when the network is available and
 * STLoginManager reports a logged-in user. When either condition fails, the optional callback
 * receives an SMException instead, and a null callback makes the failure silent. Each listener
 * method creates a new provider for the call and passes the listener to its addSyncListener.
 */
package step.tracker.pedometer.stepcounter.workout.domain;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.utils.NetworkUtil;
import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;
import step.tracker.pedometer.stepcounter.workout.exception.SMException;
import step.tracker.pedometer.stepcounter.workout.logic.SMSyncMemoryCache;
import step.tracker.pedometer.stepcounter.workout.logic.SyncBadgeDataProvider;
import step.tracker.pedometer.stepcounter.workout.logic.SyncChallengeRecordDataProvider;
import step.tracker.pedometer.stepcounter.workout.logic.SyncExerciseRecordDataProvider;

public class SyncDataBizImpl implements ISyncDataBiz {
    @Override
    public void syncBadge(Badge record, @Nullable SMLoadCallback<Long> callback) {
        // The network check runs first, so the login lookup is skipped by short-circuit when
        // offline.
        if (NetworkUtil.isNetworkAvailable(bbase.getApplication())
                && STLoginManager.getInstance().isLoggedIn()) {
            // uploadRecords takes a list, so the single record is wrapped; a null record would
            // still be added as one null element.
            List<Badge> temp = new ArrayList<>();
            temp.add(record);
            new SyncBadgeDataProvider().uploadRecords(temp, callback);
        } else if (callback != null) {
            callback.onError(new SMException("user not login yet or net unavailable"));
        }
    }

    @Override
    public void addSyncListener(SMSyncMemoryCache.SyncListener listener) {
        // The provider is created only for this call and not kept, so the listener is held
        // wherever addSyncListener stores it.
        new SyncBadgeDataProvider().addSyncListener(listener);
    }

    @Override
    public void syncChallengeRecord(ChallengeRecord record, @Nullable SMLoadCallback<Long> callback) {
        // Same gate and same error as syncBadge.
        if (NetworkUtil.isNetworkAvailable(bbase.getApplication())
                && STLoginManager.getInstance().isLoggedIn()) {
            List<ChallengeRecord> temp = new ArrayList<>();
            temp.add(record);
            new SyncChallengeRecordDataProvider().uploadRecords(temp, callback);
        } else if (callback != null) {
            callback.onError(new SMException("user not login yet or net unavailable"));
        }
    }

    @Override
    public void removeSyncListener(SMSyncMemoryCache.SyncListener listener) {
        new SyncChallengeRecordDataProvider().addSyncListener(listener);
    }

    @Override
    public void syncExerciseRecord(ExerciseRecord record, @Nullable SMLoadCallback<Long> callback) {
        // Same gate and same error as syncBadge.
        if (NetworkUtil.isNetworkAvailable(bbase.getApplication())
                && STLoginManager.getInstance().isLoggedIn()) {
            List<ExerciseRecord> temp = new ArrayList<>();
            temp.add(record);
            new SyncExerciseRecordDataProvider().uploadRecords(temp, callback);
        } else if (callback != null) {
            callback.onError(new SMException("user not login yet or net unavailable"));
        }
    }

    @Override
    public void unregisterSyncListener(SMSyncMemoryCache.SyncListener listener) {
        new SyncExerciseRecordDataProvider().addSyncListener(listener);
    }

}
