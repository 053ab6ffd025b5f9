/*
 * Keeps the in-memory set of scheduled push events with their display status and decides which
 * events may be presented now. Events come from the database at init and from onNewArrival.
 * addOrUpdateEvent deletes expired events, moves trigger-less events to a pending list, and stores
 * triggered events in eventsById with a matching LamechEventStatus in statusById.
 * collectPresentableEvents filters stored events by user, time window, remaining show count,
 * interval and target, adds pending events not yet shown, then empties the pending list. Display
 * and click records are written through LamechHistoryManager's single-thread executor, and init
 * must succeed before collectPresentableEvents returns anything.
 */
package com.daltedex.lamech.push.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.utils.CommonUtils;
import com.daltedex.lamech.common.log.TLog;
import com.daltedex.lamech.push.EdStatus;
import com.daltedex.lamech.push.LamechPush;
import com.daltedex.lamech.push.PushAnalyzeInfo;
import com.daltedex.lamech.push.client.EnvironmentUtils;
import com.daltedex.lamech.push.model.ComparableDimension;
import com.daltedex.lamech.push.model.Dimension;
import com.daltedex.lamech.push.model.LamechCartesian;
import com.daltedex.lamech.push.model.LamechEvent;
import com.daltedex.lamech.push.model.LamechEventStatus;
import com.daltedex.lamech.push.model.LamechSimple;
import com.daltedex.lamech.push.model.LamechTarget;
import com.daltedex.lamech.push.model.LamechTrigger;
import com.daltedex.lamech.push.model.LamechValidity;
import com.daltedex.lamech.push.upload.RecStatus;
import com.daltedex.lamech.push.upload.UploadHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class LamechEventManager {
    private static final String TAG = "LamechEventManager";
    /**
     * 86,400,000 ms, the step isWithinPresentTime uses to move a daily window on to the next day.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance without explicit locking.
     */
    private static class SingletonHolder {
        private static LamechEventManager instance = new LamechEventManager();
    }

    static LamechEventManager getInstance() {
        return SingletonHolder.instance;
    }

    private LamechEventManager() {
    }

    /**
     * Guards the two HashMaps, which have no locking of their own. Mutations take the write lock;
     * the scans in collectPresentableEvents and removeInvalidEvents take the read lock.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Trigger-less events waiting for the next collectPresentableEvents pass; as a
     * CopyOnWriteArrayList it is iterated over a snapshot. The same id can be added more than
     * once, and the collect pass skips ids it has already picked.
     */
    private List<LamechEvent> pendingEvents = new CopyOnWriteArrayList<>();

    /**
     * Set to true only after init completes without throwing; until then collectPresentableEvents
     * returns an empty list.
     */
    private volatile boolean loaded = false;

    /**
     * Both maps are keyed by push id, and addOrUpdateEvent creates a status entry for every event
     * it stores here.
     */
    private HashMap<String, LamechEvent> eventsById = new HashMap<>();
    private HashMap<String, LamechEventStatus> statusById = new HashMap<>();

    /**
     * Loads under the write lock so no reader sees half-filled maps; returns true only when
     * loading and history restore both finish, and any Throwable leaves loaded false and returns
     * false.
     */
    boolean init() {
        lock.writeLock().lock();
        try {
            loadEventsFromDatabase();
            // Must follow loadEventsFromDatabase because it iterates statusById, which that call
            // fills.
            restoreHistoryStatus();
            loaded = true;
            return true;
        } catch (RuntimeException ex) {
        } catch (Throwable t) {
        } finally {
            lock.writeLock().unlock();
        }
        return false;
    }

    /**
     * Copies the persisted show count, last show time and destination user into each in-memory
     * status; keys never written read back as 0, 0 and null. LamechHistoryManager must already
     * have a Context from its init, or its reads throw.
     */
    private void restoreHistoryStatus() {
        LamechHistoryManager herstoryManager = LamechHistoryManager.getInstance();
        for (Map.Entry<String, LamechEventStatus> entry : statusById.entrySet()) {
            LamechEventStatus status = entry.getValue();
            status.setAlreadyPromTimes(herstoryManager.getInt(status.getPushId(), LamechHistoryManager.alreadyPromTimesKey));
            status.setLastPresentTs(herstoryManager.getLong(status.getPushId(), LamechHistoryManager.lastPresentTimeKey));
            status.setUserId(LamechHistoryManager.getInstance().getString(status.getPushId(), LamechHistoryManager.messageDstUserKey));
        }
    }

    /**
     * Stored events go through addOrUpdateEvent as non-new arrivals, so expired ones are reported
     * through reportShowStatus instead of being recorded as received. Null entries and entries
     * without a push id are skipped.
     */
    private void loadEventsFromDatabase() {
        TLog.debug(TAG, "loadEventsFromDatabase");
        LamechEvent[] events = LamechDatabase.getInstance().queryAllEvents();
        for (LamechEvent event : events) {
            if(event == null || TextUtils.isEmpty(event.getPushId()))
            {
                continue;
            }
            addOrUpdateEvent(event, false);
        }
    }

    /**
     * Reads the persisted count, not the in-memory status. A missing trigger or a promTimes of 0
     * counts as one allowed show: with promTimes 3, a stored count of 2 gives true and 3 gives
     * false.
     */
    private boolean hasRemainingPromTimes(LamechEvent event) {
        String pushId = event.getPushId();
        LamechTrigger trigger = event.getTrigger();
        int promTimes = trigger != null && trigger.getPromTimes() != 0 ? trigger.getPromTimes() : 1;

        int alreadyPromTimes = LamechHistoryManager.getInstance().getInt(pushId,
                LamechHistoryManager.alreadyPromTimesKey);

        if (alreadyPromTimes >= promTimes) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the event was newly stored or replaced in eventsById, which tells
     * onNewArrival to save it. Expired, schema-rejected, trigger-less and not-newer events return
     * false.
     */
    private boolean addOrUpdateEvent(LamechEvent event, boolean fromNewArrival){
        TLog.debug(TAG, "addOrUpdateLamechEventInfo: " + event.getPushId());
        PushAnalyzeInfo pushAnalyzeInfo = new PushAnalyzeInfo(event);
        // New arrivals are recorded as blocked receipts; reloaded events are reported as blocked
        // only if they still had shows left. In both cases the database row, the history keys and
        // the in-memory entries for the id are removed.
        if (isExpired(event)) {
            if (fromNewArrival) {
                UploadHelper.recordReceive(RecStatus.BLOCK,
                        RecStatus.Info.BLOCK_EXPIRE, pushAnalyzeInfo);
            } else if (hasRemainingPromTimes(event)) {
                LamechPush.reportShowStatus(EdStatus.BLOCK, EdStatus.Info.ED_BLOCK_EXPIRE, pushAnalyzeInfo);
            }

            LamechDatabase.getInstance().deleteEvent(event.getPushId());
            LamechHistoryManager.getInstance().clearRecord(event.getPushId());
            removeEvent(event.getPushId());
            return false;
        }

        // The schema check runs only when a native client is set; a RemoteException is printed and
        // the event then goes on as if it had passed.
        INativeClient nativeClient = PresentationSystem.getInstance().getNativeClient();
        if (nativeClient != null) {
            try {
                if (!nativeClient.checkSchema(event, fromNewArrival)) {
                    TLog.debug(TAG, "addOrUpdateLamechEventInfo: error data schema");
                    return false;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Only new arrivals that got past the expiry and schema checks are recorded as received.
        if (fromNewArrival) {
            UploadHelper.recordReceive(RecStatus.PASS, null, pushAnalyzeInfo);
        }

        // A trigger-less event is queued unless a stored event with the same id has an equal or
        // higher version. Returning false keeps it out of the database save in onNewArrival.
        if (event.getTrigger() == null) {
            // event is not delayed event

            if (eventsById.containsKey(event.getPushId())) {
                LamechEvent oleEvent = eventsById.get(event.getPushId());
                if (event.getVersion() > oleEvent.getVersion())
                    queueEvent(event);
            } else {
                queueEvent(event);
            }
            return false;
        }

        // An id already known keeps its status, so the show count carries over; the event is
        // replaced only by a strictly higher version. With stored version 2, incoming 3 replaces
        // it and returns true, while incoming 2 returns false.
        if (eventsById.containsKey(event.getPushId())) {
            if (!statusById.containsKey(event.getPushId())) {
                statusById.put(event.getPushId(), new LamechEventStatus(event.getPushId(), 0));
            }
            LamechEvent oldEvent = eventsById.get(event.getPushId());
            if (event.getVersion() > oldEvent.getVersion()) {
                eventsById.put(event.getPushId(), event);
                return true;
            }
        } else {
            // A new id gets a fresh status, which restoreHistoryStatus does not touch after init.
            eventsById.put(event.getPushId(), event);
            statusById.put(event.getPushId(), new LamechEventStatus(event.getPushId(), 0));
            return true;
        }
        return false;
    }

    /**
     * A trigger-less event takes over a stored triggered event with the same id: that event's
     * database row and map entries are removed, so the id is never both scheduled and pending.
     */
    private void queueEvent(LamechEvent event) {
        pendingEvents.add(event);

        if (eventsById.containsKey(event.getPushId())) {
            LamechDatabase.getInstance().deleteEvent(event.getPushId());
            removeEvent(event.getPushId());
        }
    }

    /**
     * Touches only the in-memory maps; callers delete database rows and history themselves.
     */
    private void removeEvent(String pushId) {
        eventsById.remove(pushId);
        statusById.remove(pushId);
    }

    /**
     * No trigger means never expired, and a trigger without validity means expired. Otherwise the
     * event is still live if now is before the cartesian end (end date and end time joined by a
     * space) or before the 'to' of any simple window. A stored event therefore always has a
     * trigger with a validity.
     */
    @VisibleForTesting
    boolean isExpired(LamechEvent event) {
        LamechTrigger trigger = event.getTrigger();
        if (trigger == null)
            return false;
        LamechValidity validity = trigger.getValidity();
        if (validity == null)
            return true;
        LamechSimple[] simple = validity.getSimples();
        LamechCartesian cartesian = validity.getCartesian();
        long curTimestamp = System.currentTimeMillis();
        long endTime;

        if (null != cartesian) {
            Date de = RemoteUtils.parseDate(cartesian.getEndDate() + " " + cartesian.getEndTime());
            endTime = de.getTime();
            if (curTimestamp < endTime) {
                TLog.debug(TAG, "checkWhetherEventExpire: 1 curTimestamp:" + curTimestamp + ", endTime:" + endTime);
                TLog.debug(TAG, "checkWhetherEventExpire: 1 false");
                return false;
            }
        }

        if (null != simple) {
            for (int i = 0, len = simple.length; i < len; i++) {
                Date date = RemoteUtils.parseDate(simple[i].getTo());
                endTime = date.getTime();
                if (curTimestamp < endTime) {
                    TLog.debug(TAG, "checkWhetherEventExpire: 2 curTimestamp:" + curTimestamp + ", endTime:" + endTime);
                    TLog.debug(TAG, "checkWhetherEventExpire: 2 false");
                    return false;
                }
            }
        }

        TLog.debug(TAG, "checkWhetherEventExpire: true");
        return true;
    }

    /**
     * The whole batch runs under one write lock, and each event stored by addOrUpdateEvent is
     * saved on its own. If a status exists and its user differs from the current platform user,
     * the in-memory user is updated at once and the history write is queued.
     */
    public void onNewArrival(LamechEvent[] events) {
        lock.writeLock().lock();
        try {
            for (LamechEvent event : events) {
                if (addOrUpdateEvent(event, true))
                    LamechDatabase.getInstance().saveEvents(new LamechEvent[]{event});

                // A status also exists for a known id whose incoming version was not newer; a
                // trigger-less event whose stored counterpart was removed by queueEvent has none.
                LamechEventStatus status = statusById.get(event.getPushId());
                if (status != null) {
                    String eventUserId = status.getUserId();
                    final String currentUserId = Lamech.getPlatform().getUserId();

                    if (!isSameUser(eventUserId, currentUserId)) {
                        TLog.debug(TAG, "onNewArrival: user_id is different, eventUserId:" + eventUserId + ", currentUserId:" + currentUserId);

                        status.setUserId(currentUserId);
                        final String pushId = event.getPushId();
                        Runnable writeDBRunnable = new Runnable() {
                            @Override
                            public void run() {
                                LamechHistoryManager.getInstance().putValue(pushId, LamechHistoryManager.messageDstUserKey, currentUserId);
                            }
                        };

                        // putValue writes only on the history executor's thread, so the write has
                        // to be submitted there and not run under this lock.
                        LamechHistoryManager.executor.execute(writeDBRunnable);
                    }
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Records one show: the incremented count, display time and shown flag are written on the
     * history executor inside a Task. The callback gets onSuccess only if the commit succeeds, and
     * always gets onComplete. The lock covers scheduling only, not the write itself.
     */
    void onEffectiveDisplay(final String pushId, final ILamechEventCallback callback) {
        lock.writeLock().lock();
        try {
            TLog.debug(TAG, "onEffectiveDisplay: pushId:" + pushId);
            final LamechHistoryManager historyManager = LamechHistoryManager.getInstance();
            final long now = System.currentTimeMillis();
            final LamechEventStatus status = statusById.get(pushId);

            if (status != null) {
                Runnable writeDBRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The in-memory count is raised first and the old value plus one is
                        // persisted, so a count of 1 becomes 2 in both places. lastPresentTs is
                        // updated only after the commit succeeds.
                        int alreadyPromTimes = status.getAlreadyPromTimes();
                        status.incAlreadyPromTimes();
                        String[] keys = {
                                LamechHistoryManager.alreadyPromTimesKey,
                                LamechHistoryManager.lastPresentTimeKey,
                                LamechHistoryManager.isShownKey};
                        Object[] values = {alreadyPromTimes + 1, now, true};

                        if (!historyManager.putValues(pushId, keys, values)) {
                            // Task.doInBackground catches this and turns it into a false result,
                            // so the callback skips onSuccess.
                            throw new RuntimeException();
                        }
                        status.setLastPresentTs(now);
                    }
                };

                Task task = new Task(writeDBRunnable, callback);
                task.executeOnExecutor(LamechHistoryManager.executor);
            } else {
                // With no in-memory status, for example for a pending trigger-less event, the
                // persisted count is set straight to 1.
                Runnable writeDBRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String[] keys = {
                                LamechHistoryManager.alreadyPromTimesKey,
                                LamechHistoryManager.lastPresentTimeKey,
                                LamechHistoryManager.isShownKey};
                        Object[] values = {1, now, true};

                        if (!historyManager.putValues(pushId, keys, values)) {
                            throw new RuntimeException();
                        }
                    }
                };

                Task task = new Task(writeDBRunnable, callback);
                task.executeOnExecutor(LamechHistoryManager.executor);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    void onEventReported(String id, String value) {
    }

    /**
     * Persists the clicked flag and click time on the history executor; unlike onEffectiveDisplay,
     * no callback reports the outcome.
     */
    void onEventClicked(final String pushId) {
        lock.writeLock().lock();

        try {
            TLog.debug(TAG, "onEventClicked: pushId:" + pushId);
            Runnable writeDBRunnable = new Runnable() {
                public void run() {
                    LamechHistoryManager herstoryManager = LamechHistoryManager.getInstance();
                    String[] keys = {
                            LamechHistoryManager.isClickedKey,
                            LamechHistoryManager.lastClickTimeKey};
                    Object[] values = {true, System.currentTimeMillis()};
                    herstoryManager.putValues(pushId, keys, values);
                }
            };
            LamechHistoryManager.executor.execute(writeDBRunnable);
        } finally {
            lock.writeLock().unlock();
        }
    }



    void onEventDismissed(String id) {
    }

    void onEventExpired(String id) {
    }


    /**
     * Ids are collected under the read lock, which lets other readers continue; the write lock is
     * taken only when there is something to remove.
     */
    void removeInvalidEvents() {
        lock.readLock().lock();
        ArrayList<String> toBeRemoved = new ArrayList<>();
        try {
            for (Map.Entry<String, LamechEvent> entry : eventsById.entrySet()) {
                LamechEventStatus status = statusById.get(entry.getKey());
                if (shouldRemove(entry.getValue(), status)) {
                    toBeRemoved.add(entry.getKey());
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        if (toBeRemoved.isEmpty()) {
            // nothing to do
        } else {
            lock.writeLock().lock();
            try {
                for (String pushId : toBeRemoved) {
                    eventsById.remove(pushId);
                    statusById.remove(pushId);
                }
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    private boolean shouldRemove(LamechEvent lamechEventInfo, @Nullable LamechEventStatus lamechEventStatus) {
        return false;
    }

    /**
     * A null target matches everything, and a missing Context matches nothing. Each dimension the
     * target sets must match the matching local value, and the first mismatch returns false.
     */
    @VisibleForTesting
    boolean matchesTarget(LamechTarget target) {
        if (target == null)
            return true;

        Context context = PullDataChannel.getInstance().getContext();
        if (context == null)
            return false;

        Dimension dimension;
        ComparableDimension comparableDimension;

        dimension = target.getAppName();
        if (dimension != null && !TargetCompute.matchesDimension(dimension, Lamech.getPlatform().getAppName()))
            return false;

        comparableDimension = target.getAppVersion();
        // Version code and SDK level go through the numeric comparison; SDK_INT is passed as a
        // string.
        if (comparableDimension != null && !TargetCompute.matchesComparableLong(comparableDimension, Lamech.getPlatform().getVersionCode()))
            return false;

        dimension = target.getPackageName();
        if (dimension != null && !TargetCompute.matchesDimension(dimension, context.getPackageName()))
            return false;

        dimension = target.getDeviceInfo();
        if (dimension != null && !TargetCompute.matchesDimension(dimension, Lamech.getPlatform().getDeviceInfo()))
            return false;

        dimension = target.getModel();
        if (dimension != null && !TargetCompute.matchesDimension(dimension, Build.MODEL))
            return false;

        dimension = target.getLanguage();
        if (dimension != null && !TargetCompute.matchesDimension(dimension, Locale.getDefault().getLanguage()))
            return false;

        dimension = target.getManufacturer();
        if (dimension != null && !TargetCompute.matchesDimension(dimension, Build.MANUFACTURER))
            return false;

        dimension = target.getRomInfo();
        if (dimension != null && !TargetCompute.matchesDimension(dimension, Lamech.getPlatform().getRomInfo()))
            return false;

        dimension = target.getRegion();
        if (dimension != null && !TargetCompute.matchesDimension(dimension, Lamech.getPlatform().getRegion().getAbbrev()))
            return false;

        comparableDimension = target.getSdkVersion();
        if (comparableDimension != null && !TargetCompute.matchesComparableLong(comparableDimension, String.valueOf(Build.VERSION.SDK_INT)))
            return false;

        // Device info is split only when at least one device sub-dimension is set. If it does not
        // split as splitModelInfo needs, the fallback array has nulls at indexes 1 to 3, so each
        // set sub-dimension is matched against null.
        if (null != target.getDeviceVendor() || null != target.getDeviceSeries() || null != target.getDeviceVersion()) {
            String[] deviceArray = splitModelInfo(Lamech.getPlatform().getDeviceInfo());

            if (deviceArray == null) {
                deviceArray = new String[]{"OEM", null, null, null}; // oem is unknown
            }

            dimension = target.getDeviceVendor();
            if (dimension != null && !TargetCompute.matchesDimension(dimension, deviceArray[1]))
                return false;

            dimension = target.getDeviceSeries();
            if (dimension != null && !TargetCompute.matchesDimension(dimension, deviceArray[2]))
                return false;

            comparableDimension = target.getDeviceVersion();
            if (comparableDimension != null && !TargetCompute.matchesComparableLong(comparableDimension, deviceArray[3]))
                return false;
        }

        // Same scheme as the device block, applied to the ROM info string.
        if (null != target.getRomVendor() || null != target.getRomSeries() || null != target.getRomVersion()) {
            String[] romArray = splitModelInfo(Lamech.getPlatform().getRomInfo());

            if (romArray == null) {
                romArray = new String[]{"OEM", null, null, null}; // oem is unknown
            }

            dimension = target.getRomVendor();
            if (dimension != null && !TargetCompute.matchesDimension(dimension, romArray[1]))
                return false;

            dimension = target.getRomSeries();
            if (dimension != null && !TargetCompute.matchesDimension(dimension, romArray[2]))
                return false;

            comparableDimension = target.getRomVersion();
            if (comparableDimension != null && !TargetCompute.matchesComparableLong(comparableDimension, romArray[3]))
                return false;
        }

        dimension = target.getFlag();
        // The platform flag is compared as the string "1" or "0".
        if (dimension != null && !TargetCompute.matchesDimension(dimension, Lamech.getPlatform().isFlagged() ? "1" : "0"))
            return false;

        comparableDimension = target.getVersionName();
        // Version name and client version use the version-aware comparison, not the numeric one.
        if (comparableDimension != null && !TargetCompute.matchesComparableVersion(comparableDimension, CommonUtils.getVersionName()))
            return false;

        comparableDimension = target.getClientVersion();
        if (comparableDimension != null && !TargetCompute.matchesComparableVersion(comparableDimension, EnvironmentUtils.getVersion()))
            return false;

        return true;
    }

    /**
     * Needs exactly four space-separated parts with parts 2 to 4 three characters long: "A abc def
     * 012" gives four parts, and "A ab def 012" gives null. The first part's length is not
     * checked, and a null info throws.
     */
    private String[] splitModelInfo(String info) {
        String[] result = info.split(" ");
        if (result.length != 4 ||
                result[1].length() != 3 ||
                result[2].length() != 3 ||
                result[3].length() != 3) {
            return null;
        }
        return result;
    }

    /**
     * Stored events must pass isAvailable and matchesTarget. Pending events are then added unless
     * the persisted count shows they were already displayed or their id was already picked; target
     * mismatches are reported as blocked. After any non-empty pending pass the list is cleared, so
     * each pending event gets one chance.
     */
    @Nullable
    List<LamechEvent> collectPresentableEvents() {
        List<LamechEvent> events = new ArrayList<>();
        boolean hasPendingEventProcessed = false;

        lock.readLock().lock();
        try {
            if (!loaded)
                return events;

            List<String> triggerableIds = new ArrayList<>();

            // collect available events from loaded events
            for (Map.Entry<String, LamechEventStatus> entry : statusById.entrySet()) {
                String pushId = entry.getKey();
                TLog.verbose(TAG, "checkPush: pushId:" + pushId);

                boolean eventAvailable = isAvailable(pushId);
                if (!eventAvailable)
                    continue;

                // isAvailable has already confirmed that eventsById holds this id.
                LamechEvent mainEvent = eventsById.get(pushId);
                boolean available = matchesTarget(mainEvent.getTarget());
                if (!available)
                    continue;

                events.add(mainEvent);
                triggerableIds.add(pushId);
            }

            if (!pendingEvents.isEmpty()) {
                hasPendingEventProcessed = true;

                LamechHistoryManager historyManager = LamechHistoryManager.getInstance();
                for (LamechEvent event : pendingEvents) {
                    if (historyManager.getInt(event.getPushId(), LamechHistoryManager.alreadyPromTimesKey) > 0) {
                        continue;
                    }
                    if (triggerableIds.contains(event.getPushId()))
                        continue;

                    if (matchesTarget(event.getTarget())) {
                        events.add(event);
                        triggerableIds.add(event.getPushId());
                    } else {
                        LamechPush.reportShowStatus(EdStatus.BLOCK, EdStatus.Info.ED_BLOCK_TARGET, new PushAnalyzeInfo(event));
                    }
                }
            }
        } finally {
            lock.readLock().unlock();
        }

        // ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so the read lock is
        // released above before the write lock is taken here.
        if (hasPendingEventProcessed) {
            lock.writeLock().lock();
            try {
                pendingEvents.clear();
            } finally {
                lock.writeLock().unlock();
            }
        }
        return events;
    }

    /**
     * Null and empty ids count as the same user: null against "" gives true, and "" against "u1"
     * gives false.
     */
    @VisibleForTesting
    boolean isSameUser(String eventUserId, String localUserId) {
        if (TextUtils.isEmpty(eventUserId) && TextUtils.isEmpty(localUserId)) {
            return true;
        }
        return TextUtils.equals(eventUserId, localUserId);
    }

    /**
     * Passes only when both entries exist, the user matches, now is inside a validity window,
     * shows remain and the interval has passed. The interval is in seconds: with 3600 and a last
     * show 30 minutes ago, 1,800,000 ms is not over 3,600,000, so it fails.
     */
    private boolean isAvailable(String pushId) {
        long presentTime = System.currentTimeMillis();
        LamechHistoryManager herstoryManager = LamechHistoryManager.getInstance();
        boolean checkPassed = false;

        LamechEventStatus status = statusById.get(pushId);
        LamechEvent event = eventsById.get(pushId);
        if (status == null || event == null) {
            return false;
        }

        // check user_id
        String userId = Lamech.getPlatform().getUserId();
        String pushUserId = status.getUserId();
        if (!isSameUser(userId, pushUserId)) {
            TLog.e(TAG, "checkAvaliable: user id is not match, currentUserId:" + userId + ", eventUserId:" + pushUserId);
            return false;
        }

        // Stored events always have a trigger with a validity, because addOrUpdateEvent deletes
        // any whose validity is missing as expired.
        if (!isWithinPresentTime(event.getTrigger().getValidity())) {
            return false;
        }

        int alreadyPromTimes = status.getAlreadyPromTimes();

        LamechTrigger trigger = event.getTrigger();
        int promTimes = trigger.getPromTimes() == 0 ? 1 : trigger.getPromTimes();
        long lastPresentTs = status.getLastPresentTs();
        long interval = event.getTrigger().getInterval();

        TLog.verbose(TAG, "checkAvaliable: already:" + alreadyPromTimes
                + ", promTimes:" + promTimes
                + " interval:" + interval
                + ", currentTime:" + presentTime
                + ", lastPresentTS:" + lastPresentTs);

        if (alreadyPromTimes == -1 || alreadyPromTimes < promTimes) {
            if (interval <= 0) {
                checkPassed = true;
            } else if (Math.abs(presentTime - lastPresentTs) > interval * 1000) {
                checkPassed = true;
                TLog.debug(TAG, "checkAvaliable: it's time to presentation");
            }
        }
        return checkPassed;
    }

    /**
     * The cartesian part is a daily window from start time to end time, repeated from start date
     * through end date. Dates D to D+2 with 09:00 to 18:00 give three windows, and the last one is
     * kept because its end equals lastDate. Simples are single from-to ranges; all bounds are
     * exclusive and one match is enough.
     */
    @VisibleForTesting
    boolean isWithinPresentTime(LamechValidity validity) {
        boolean canPresent = false;
        LamechCartesian cartesian = validity.getCartesian();
        LamechSimple[] simples = validity.getSimples();

        long presentTime = System.currentTimeMillis();

        if (null != cartesian) {
            String prefix = cartesian.getStartDate() + " ";
            long startDate = RemoteUtils.parseDate(prefix + cartesian.getStartTime()).getTime();
            long endDate = RemoteUtils.parseDate(prefix + cartesian.getEndTime()).getTime();
            long lastDate = RemoteUtils.parseDate(cartesian.getEndDate() + " " + cartesian.getEndTime()).getTime();
            while (endDate <= lastDate) {
                if (presentTime > startDate && presentTime < endDate) {
                    canPresent = true;
                    break;
                }
                endDate += ONE_DAY_MILLIS;
                startDate += ONE_DAY_MILLIS;
            }
        }
        if (null != simples) {
            for (int j = 0, len = simples.length; j < len; j++) {
                Date sd = RemoteUtils.parseDate(simples[j].getFrom());
                Date ed = RemoteUtils.parseDate(simples[j].getTo());
                TLog.verbose(TAG, "checkWhetherEventPresentByTime: (seconds) from:" + sd.getTime() / 1000
                        + ", currentTime:" + presentTime / 1000 + ", to:" + ed.getTime() / 1000);

                if (presentTime > sd.getTime() && presentTime < ed.getTime()) {
                    canPresent = true;
                    break;
                }
            }
        }
        return canPresent;
    }

    /**
     * Runs the runnable on the executor it is given and reports true unless an Exception was
     * thrown. AsyncTask delivers onPostExecute and onCancelled on the main thread.
     */
    static class Task extends AsyncTask<Void, Void, Boolean> {
        private Runnable action;
        private ILamechEventCallback callback;

        public Task(Runnable action, ILamechEventCallback callback) {
            this.action = action;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                action.run();
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (callback != null) {
                try {
                    if (Boolean.TRUE.equals(result)) {
                        callback.onSuccess();
                    }
                    // onComplete follows every finished run, successful or not; a RemoteException
                    // from the callback is ignored.
                    callback.onComplete();
                } catch (RemoteException ex) {
                    // ignore it
                }
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task gets onComplete only, never onSuccess.
            if (callback != null) try {
                callback.onComplete();
            } catch (RemoteException ex) {
                // ignore it
            }
        }
    }
}
