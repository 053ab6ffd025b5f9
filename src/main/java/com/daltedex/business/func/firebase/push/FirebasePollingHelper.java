/*
 * Keeps one server-side polling alarm pending for this device. schedulePollingAlarm checks the
 * Firebase config and asks the push manager for pending alarms; only when none carries the polling
 * mark does it add a new alarm about 41 minutes ahead. The scheduling flag is set under the
 * synchronized entry method and cleared in the success and error callbacks of both asynchronous
 * chains, which stops overlapping runs. After a successful add, the delay and the schedule time
 * are saved so that a later Init call can skip the work while the previous alarm should still be
 * pending.
 */
package com.daltedex.business.func.firebase.push;

import android.support.annotation.NonNull;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.push.model.AlarmMessage;
import com.daltedex.business.func.firebase.push.model.AlarmMessageQueryResult;
import com.daltedex.business.func.firebase.push.model.Message;
import com.daltedex.business.func.firebase.push.model.QueryState;
import com.daltedex.business.utils.SharePreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FirebasePollingHelper {
    /**
     * Holds milliseconds, written as delaySeconds * 1000, so it compares directly with elapsed
     * milliseconds.
     */
    private static final String KEY_LAST_DELAY_SECONDS = "firebase_polling_last_delay_seconds";
    private static final String KEY_LAST_SCHEDULE_TIME = "firebase_polling_last_schedule_time";
    private static final int POLLING_INTERVAL_MINUTES = 40;
    private static final int RANDOM_JITTER_BOUND = 20;
    /**
     * True from the start of a query until the chain finds an existing polling task, finishes
     * adding an alarm, or fails; while it is true, new calls return early.
     */
    private boolean scheduling;
    private FirebasePollingHelper() {
    }

    public static FirebasePollingHelper getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void schedulePollingAlarm(@NonNull  ActionSource actionSource) {
        AccountConfig.FirebaseBean firebaseBean = bbase.getAccountConfig().getFirebase();
        if(firebaseBean == null||!firebaseBean.isAutoSubscribe()||!firebaseBean.isPolling()) {
            return;
        }
        if(scheduling) {
            return;
        }
        long lastDelaySecond = SharePreUtils.getInstance().getLong(KEY_LAST_DELAY_SECONDS, 0);
        long lastScheduleTime = SharePreUtils.getInstance().getLong(KEY_LAST_SCHEDULE_TIME, 0);
        // Example: an alarm saved 2460000 ms ago with a delay of 2460000 ms is past the interval,
        // while one saved 1000000 ms ago is within it. With nothing saved, both values are 0 and
        // the result is false.
        boolean lessThenInterval = (System.currentTimeMillis() - lastScheduleTime) < lastDelaySecond;
        bbase.logDebug("FirebasePollingHelper", "schedulePollingAlarm: actionSource " + actionSource);
        bbase.logDebug("FirebasePollingHelper", "schedulePollingAlarm: lastDelaySeconds: " + lastDelaySecond + " lastScheduleTime: " + lastScheduleTime);
        Map<String, Object> params = new HashMap<>();
        params.put("less_then_interval", lessThenInterval);
        params.put("action_source", actionSource.name());
        bbase.getUsage().recordEventWithParams("/B/FIREBASE_POLLING_SCHEDULE", params);
        bbase.logDebug("FirebasePollingHelper", "schedulePollingAlarm: lessThenInterval " + lessThenInterval);
        // Only Init honours the interval check; SubscribeBasicTopic and ReceiverPollingMsg go on
        // to the query even when the previous alarm should still be pending.
        if(lessThenInterval) {
            if(actionSource == ActionSource.Init) {//only check when init.
                return;
            }
        }
        scheduling = true;
        // Each call builds a fresh RetryWithDelayFunction, so the budget of three 60-second waits
        // covers this query alone.
        bbase.getPushManager().queryAlarms(QueryState.PENDING).retryWhen(new RetryWithDelayFunction(3, 60)).subscribe(new EmptyObserverImpl() {
            @Override
            public void onNext(Object o) {
                onQueryResult((AlarmMessageQueryResult) o);
            }

            public void onQueryResult(AlarmMessageQueryResult result) {
                boolean shouldSchedule = !hasPollingTask(result.getTasks());
                bbase.logDebug("FirebasePollingHelper" , "shouldSchedule: " + shouldSchedule);
                if(shouldSchedule) {
                    scheduleNextPollingAlarm();
                } else {
                    scheduling = false;
                }
            }
            @Override
            public void onError(Throwable t) {
                scheduling = false;
            }
        });
    }

    /**
     * Runs only from the query callback, while scheduling is still true; the add callbacks release
     * the flag whether or not the server reports success.
     */
    private void scheduleNextPollingAlarm() {
        final AlarmMessage pollingMsg = Message.createAlarmMessageForPolling(computeNextPollingTime());
        final long delaySeconds = pollingMsg.getDelaySeconds();
        bbase.logDebug("FirebasePollingHelper", "scheduleNextPollingAlarm: " + delaySeconds);
        bbase.getPushManager().addAlarm(pollingMsg)
                .retryWhen(new RetryWithDelayFunction(3, 60))
                .subscribe(new EmptyObserverImpl() {
                    @Override
                    public void onNext(Object o) {
                        onScheduled((Boolean) o);
                    }

                    public void onScheduled(Boolean success) {
                        scheduling = false;
                        if (success) {
                            // Converted to milliseconds here; for example, a 2460-second delay is
                            // saved as 2460000.
                            SharePreUtils.getInstance().putLong(KEY_LAST_DELAY_SECONDS, delaySeconds * 1000);
                            SharePreUtils.getInstance().putLong(KEY_LAST_SCHEDULE_TIME, System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        scheduling = false;
                    }
                });
    }

    /**
     * Returns now plus 40 minutes plus a fixed 60000 ms plus 0 to 19 ms of random jitter. For
     * example, a jitter of 7 gives now + 2460007 ms, which createAlarmMessageForPolling turns into
     * a delay of 2460 seconds.
     */
    private long computeNextPollingTime() {
        long offset = new Random().nextInt(RANDOM_JITTER_BOUND);
        offset += 60 * 1000;
        return System.currentTimeMillis() + 40 * 60 * 1000 + offset;
    }

    private boolean hasPollingTask(List<AlarmMessageQueryResult.Task> tasks) {
        if (tasks == null) return false;
        for (AlarmMessageQueryResult.Task task : tasks) {
            // A pending task with data but no bbase_mark entry is not a polling task.
            if (task.getState() == QueryState.PENDING.getState() && task.getData() != null &&
                    Message.MESSAGE_DATA_MARK_POLLING.equals(task.getData().get(Message.MESSAGE_DATA_MARK_KEY))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The single instance is created on the first getInstance call, through JVM class
     * initialization.
     */
    static class Holder {
        static final FirebasePollingHelper INSTANCE = new FirebasePollingHelper();
    }

    public enum ActionSource {
        Init,
        SubscribeBasicTopic,
        ReceiverPollingMsg;
    }
}
