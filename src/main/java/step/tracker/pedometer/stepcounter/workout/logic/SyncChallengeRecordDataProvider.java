/*
 * Supplies the steps that SyncDataProviderAdapter needs to sync challenge records: reading local
 * records by sync status, updating their status, saving records pulled from the server, and
 * pushing or pulling pages through the sync HTTP DAO. It identifies this data as
 * "multi_stages_workout_record".
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPullListResultBean;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPushResultBean;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;
import step.tracker.pedometer.stepcounter.workout.db.IChallengeCourseDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.http.ISyncDataHttpDao;
import step.tracker.pedometer.stepcounter.workout.http.SMHttpDaoFactory;

/*
* 同步挑战课程
* */
public class SyncChallengeRecordDataProvider extends SyncDataProviderAdapter<ChallengeRecord> {

    private IChallengeCourseDao challengeDao;
    private ISyncDataHttpDao httpDao;

    public SyncChallengeRecordDataProvider() {
        challengeDao = SMDbDaoFactory.createChallengeCourseDao();
        httpDao = SMHttpDaoFactory.createSyncDataHttpDao();
    }

    @Override
    List<ChallengeRecord> getLocalData() {
        // Returns only the challenge records whose sync status is 0.
        return challengeDao.queryBySyncStatus(0);
    }

    @Override
    void saveLocalWithStatus(List<ChallengeRecord> pendingItems, int status) {
        // Writes the given status to each listed record through the challenge DAO.
        challengeDao.updateSyncStatus(pendingItems, status);
    }

    @Override
    void saveLocal(List<ChallengeRecord> remoteItems) {
        // Records received from the server are stored through saveSynced.
        challengeDao.saveSynced(remoteItems);
    }

    @Override
    void pushPage(long startTime, List<ChallengeRecord> pendingItems, SMLoadCallback<SyncPushResultBean> callback) {
        // startTime and the pending records are passed unchanged to the HTTP push call.
        httpDao.pushChallengeRecords(startTime, pendingItems, callback);
    }

    @Override
    void pullPage(long pendingLegacyTime, SMLoadCallback<SyncPullListResultBean<ChallengeRecord>> callback) {
        // The time value is passed unchanged to the HTTP pull call.
        httpDao.pullChallengeRecords(pendingLegacyTime, callback);
    }

    @Override
    String getDataType() {
        // Fixed type string for challenge record data in the sync flow.
        return "multi_stages_workout_record";
    }
}
