/*
 * Keeps process-wide, in-memory sync state keyed by data type: a status per type and a list of
 * listeners per type. The status map is synchronized, while the listener map and its lists have no
 * locking. The dispatch methods call a type's listeners synchronously, in registration order.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import step.tracker.pedometer.stepcounter.workout.common.WorkoutConst;

public class SMSyncMemoryCache {

    private Map<String, List<SyncListener>> listenersByType = new HashMap<String, List<SyncListener>>();

    //data syncing states, synchronized
    private Map<String, Integer> statusByType = Collections.synchronizedMap(new HashMap<String, Integer>());

    public static SMSyncMemoryCache getInstance() {
        return Holder.instance;
    }

    @SyncStatus
    public int getStatus(@WorkoutConst.SyncDataType String dataType) {
        Integer integer = statusByType.get(dataType);
        // A type that was never set reads as STATUS_IDLE.
        return integer == null ? SyncStatus.STATUS_IDLE : integer;
    }

    public void setStatus(@WorkoutConst.SyncDataType String dataType, @SyncStatus int status) {
        statusByType.put(dataType, status);
    }

    public boolean isSyncing(@WorkoutConst.SyncDataType String dataType) {
        return getStatus(dataType) == SyncStatus.STATUS_SYNCING;
    }

    /**
     * The list for a type is created on its first listener; a listener already present, by equals,
     * is not added twice.
     */
    public void addListener(@WorkoutConst.SyncDataType String dataType, SyncListener listener) {
        List<SyncListener> listenerList = listenersByType.get(dataType);
        if (listenerList == null) {
            listenerList = new LinkedList<>();
            listenersByType.put(dataType, listenerList);
        }
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeListener(@WorkoutConst.SyncDataType String dataType, SyncListener listener) {
        // A null listener or an empty type is ignored.
        if (listener != null && !TextUtils.isEmpty(dataType)) {
            List<SyncListener> listenerList = listenersByType.get(dataType);
            if (listenerList != null) {
                listenerList.remove(listener);
            }
        }
    }

    public void dispatchTimestamp(@WorkoutConst.SyncDataType String dataType, long timestamp) {
        if (TextUtils.isEmpty(dataType)){
            return;
        }
        List<SyncListener> listenerList = listenersByType.get(dataType);
        if (listenerList != null) {
            // Runs on the caller's thread; a listener that adds or removes listeners of the same
            // type inside this callback can cause the list iterator to throw
            // ConcurrentModificationException.
            for (SyncListener l : listenerList) {
                l.onTimestampUpdated(dataType, timestamp);
            }
        }
    }

    public void dispatchFinished(@WorkoutConst.SyncDataType String dataType, boolean isSuccess) {
        if (TextUtils.isEmpty(dataType)){
            return;
        }
        List<SyncListener> listenerList = listenersByType.get(dataType);
        if (listenerList != null) {
            for (SyncListener l : listenerList) {
                // Listeners receive only the type, so they are notified the same way whether
                // isSuccess is true or false.
                l.onDataSynced(dataType);
            }
        }
    }

    /**
     * Status values 0 to 3 as stored in statusByType.
     */
    @interface SyncStatus {
        int STATUS_IDLE = 0;
        int STATUS_SYNCING = 1;
        int STATUS_SUCCESS = 2;
        int STATUS_FAILED = 3;
    }

    public interface SyncListener {
        void onTimestampUpdated(String type, long serverTimestamp);
        void onDataSynced(String type);
    }

    private static class Holder {
        static SMSyncMemoryCache instance = new SMSyncMemoryCache();
    }

}
