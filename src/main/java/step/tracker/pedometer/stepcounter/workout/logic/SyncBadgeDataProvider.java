/*
 * Supplies the badge-specific steps for SyncDataProviderAdapter: reading local badges by sync
 * status, updating their status, saving badges pulled from the server, and pulling or pushing
 * pages through the sync HTTP DAO. The data type string that identifies this record kind is
 * "badge_record".
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPullListResultBean;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPushResultBean;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;
import step.tracker.pedometer.stepcounter.workout.db.IBadgeDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.http.ISyncDataHttpDao;
import step.tracker.pedometer.stepcounter.workout.http.SMHttpDaoFactory;

public class SyncBadgeDataProvider extends SyncDataProviderAdapter<Badge> {

    private IBadgeDbDao badgeDao;
    private ISyncDataHttpDao httpDao;

    public SyncBadgeDataProvider() {
        badgeDao = SMDbDaoFactory.createBadgeDao();
        httpDao = SMHttpDaoFactory.createSyncDataHttpDao();
    }

    @Override
    List<Badge> getLocalData() {
        // Returns only the badges whose sync status is 0.
        return badgeDao.queryBySyncStatus(0);
    }

    @Override
    void saveLocalWithStatus(List<Badge> pendingItems, int status) {
        // Writes the given status to each listed badge through the badge DAO.
        badgeDao.updateSyncStatus(pendingItems, status);
    }

    @Override
    void saveLocal(List<Badge> remoteItems) {
        // Badges received from the server are stored through saveSynced.
        badgeDao.saveSynced(remoteItems);
    }

    @Override
    void pullPage(long pendingLegacyTime, SMLoadCallback<SyncPullListResultBean<Badge>> callback) {
        // The time value is passed unchanged to the HTTP DAO.
        httpDao.pullBadges(pendingLegacyTime, callback);
    }

    @Override
    void pushPage(long startTime, List<Badge> pendingItems, SMLoadCallback<SyncPushResultBean> callback) {
        httpDao.pushBadges(startTime, pendingItems, callback);
    }

    @Override
    String getDataType() {
        // Fixed type string for badge data in the sync flow.
        return "badge_record";
    }
}
