/*
 * Binds the generic sync flow to exercise records: local reads and writes go to the workout record
 * database DAO and page transfers go to the sync HTTP DAO, both created once per provider
 * instance.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPullListResultBean;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPushResultBean;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;
import step.tracker.pedometer.stepcounter.workout.db.IWorkoutRecordDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.http.ISyncDataHttpDao;
import step.tracker.pedometer.stepcounter.workout.http.SMHttpDaoFactory;

public class SyncExerciseRecordDataProvider extends SyncDataProviderAdapter<ExerciseRecord> {

    private IWorkoutRecordDbDao recordDao = SMDbDaoFactory.createWorkoutRecordDao();
    private ISyncDataHttpDao httpDao = SMHttpDaoFactory.createSyncDataHttpDao();

    @Override
    List<ExerciseRecord> getLocalData() {
        // Only records with sync status 0 are offered for pushing; after a successful upload
        // SyncProcessor hands them back through saveLocalWithStatus with status 1.
        return recordDao.queryBySyncStatus(0);
    }

    @Override
    void saveLocalWithStatus(List<ExerciseRecord> data, int status) {
        recordDao.updateSyncStatus(data, status);
    }

    @Override
    void saveLocal(List<ExerciseRecord> data) {
        recordDao.saveSynced(data);
    }

    @Override
    void pushPage(long startTime, List<ExerciseRecord> data, SMLoadCallback<SyncPushResultBean> callback) {
        httpDao.pushExerciseRecords(startTime, data, callback);
    }

    @Override
    void pullPage(long marker, SMLoadCallback<SyncPullListResultBean<ExerciseRecord>> callback) {
        httpDao.pullExerciseRecords(marker, callback);
    }

    @Override
    String getDataType() {
        // Key under which SyncProcessor stores this type's sync mark and SMSyncMemoryCache keeps
        // its listeners.
        return "single_workout_record";
    }
}
