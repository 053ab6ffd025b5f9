/*
 * Base for a per-type sync provider: subclasses supply page-level network calls, local storage and
 * a data type key, and this class drives them through one SyncProcessor. A full sync checks
 * network and login first. It then registers an optional listener under the data type in the
 * shared SMSyncMemoryCache, and starts no new run when that type is already syncing; otherwise it
 * pulls every page and then pushes local records. uploadRecords instead sends a given list in one
 * request.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import com.daltedex.business.bbase;

import java.util.List;

import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.utils.NetworkUtil;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPullListResultBean;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPushResultBean;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;
import step.tracker.pedometer.stepcounter.workout.common.SMCommonDefine;
import step.tracker.pedometer.stepcounter.workout.exception.SMException;

public abstract class SyncDataProviderAdapter<V> implements ISyncDataProvider<V> {

    private SyncProcessor processor = new SyncProcessor();

    @Override
    public void startSync() {
        // Runs the same checks and sync as addSyncListener, but with no listener to register or
        // notify.
        addSyncListener(null);
    }

    @Override
    public void addSyncListener(final SMSyncMemoryCache.SyncListener listener) {
        // Offline or logged out, nothing is synced, yet the listener is still told this data type
        // is done, so a waiting caller gets its callback at once.
        if (!NetworkUtil.isNetworkAvailable(bbase.getApplication()) || !STLoginManager.getInstance().isLoggedIn()) {
            if (null != listener) {
                listener.onDataSynced(getDataType());
            }
            return;
        }
        if (null != listener) {
            SMSyncMemoryCache.getInstance().addListener(getDataType(), listener);
        }
        // Registering comes before this check, so a caller arriving during a running sync stays
        // registered for this type and no second pull starts.
        if (SMSyncMemoryCache.getInstance().isSyncing(getDataType())) {
            return;
        }
        processor.pullAll(this, SyncPageParam.defaultPullParam(), SyncPageParam.defaultPushParam(), new SyncProcessor.PullListener() {
            @Override
            public void onPulled(long timestamp, long total) {
                if (null != listener) {
                    SMSyncMemoryCache.getInstance().removeListener(getDataType(), listener);
                }
            }

            @Override
            public void onPullFailed(long timestamp, SMException error) {
                if (null != listener) {
                    SMSyncMemoryCache.getInstance().removeListener(getDataType(), listener);
                }
            }
        });

    }

    @Override
    public void uploadRecords(List<V> data, SMLoadCallback<Long> callback) {
        processor.pushAll(this, data, callback);
    }

    abstract void pushPage(long startTime, List<V> data, SMLoadCallback<SyncPushResultBean> callback);

    abstract void pullPage(long marker, SMLoadCallback<SyncPullListResultBean<V>> callback);

    abstract void saveLocal(List<V> data);

    abstract void saveLocalWithStatus(List<V> data, @SMCommonDefine.RecordSyncStatus int status);

    abstract List<V> getLocalData();

    abstract String getDataType();

}
