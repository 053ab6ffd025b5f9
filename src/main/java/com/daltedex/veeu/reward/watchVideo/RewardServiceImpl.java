/*
 * Tracks how long videos play while a user is logged in and turns the accumulated play time into
 * watch-video reward broadcasts. A single lazily created instance keeps the played total and
 * persists it under KEY_NAME_PLAY_TIME through a shared StorageManager. It reads task thresholds
 * from TaskManagerService. start() records the start instant and schedules one-shot Timers that
 * fire the watch-video and invite-friend broadcasts when the remaining time runs out. pause()
 * cancels those timers and adds the elapsed span to the stored totals, while PlayDaemonThread
 * reports the current session's elapsed time to playTimeChangedListener once a second.
 */
package com.daltedex.veeu.reward.watchVideo;

import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.WatchVideoTaskBean;
import com.daltedex.veeu.reward.StorageManager;
import com.daltedex.veeu.reward.StorageManagerImpl;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.util.TLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class RewardServiceImpl implements RewardService {
    
    /**
     * Cumulative played time in milliseconds; read by getPlayedTime, written by pause and
     * resetSchedule, and removed by the storage callback set up in getRewardService.
     */
    public static final String KEY_NAME_PLAY_TIME = "veeu_played_time";

    private static String TAG = RewardServiceImpl.class.getSimpleName();
    private static TaskManagerService taskManagerService;
    private static RewardServiceImpl rewardService;

    /**
     * Static so the callback lambda in getRewardService can reach it before any instance exists.
     */
    private static StorageManager storageManager;

    private Rewardable rewardable;

    /**
     * True between a logged-in start() and the matching pause(); it blocks double starts and is
     * the loop condition of PlayDaemonThread.
     */
    private boolean running;
    /**
     * Cumulative milliseconds of play across sessions, loaded from storage on start and written
     * back on pause.
     */
    private long playedTime;
    /**
     * Instant the current timing session began; static so the storage callback can move it, and
     * also reset by clearAll and resetSchedule so later spans are measured from then.
     */
    private static long lastStartTime;
    private Timer timer;
    private MyTimerTask timerTask;
    /**
     * Receives only the current session's elapsed time, not the cumulative total, from
     * PlayDaemonThread.
     */
    public OnPlayTimeListener playTimeChangedListener;

    private Timer inviteTimer;
    private TimerTask inviteTimerTask;

    /**
     * Returns the threshold in milliseconds of the first incomplete watch_video task, e.g.
     * complete_seconds 60 gives 60000, or 0 when every such task is complete; taskManagerService
     * is set only by the constructor, so getRewardService must have run first.
     */
    public static long getThreshold() {
        List<BaseTaskBean> list = taskManagerService.getTaskByType("watch_video");
        for (BaseTaskBean b : list) {
            if (!b.isComplete()) {
                long time = ((WatchVideoTaskBean) b).getExtra().getComplete_seconds() * 1000;
                return time;
            }
        }
        return 0;
    }

    public Rewardable getRewardable() {
        return rewardable;
    }

    @Override
    public void save(String key, Object value) {
        storageManager.put(key, value);
        TLog.d(TAG, "save " + key + " " + value);
    }

    @Override
    public Object get(String key, Object defaultValue) {
        return storageManager.get(key, defaultValue);
    }

    /**
     * Clears saved task state, restarts the session clock and cancels the pending reward timer;
     * the stored played total is left as it is.
     */
    @Override
    public void clearAll() {
        TLog.d(TAG, "   ### clear all & notify UI.");
        taskManagerService.cleanAllTaskSavedState();
        lastStartTime = System.currentTimeMillis();
        terminate();
    }

    /**
     * Zeroes the played total in memory and storage and restarts the clock, then lowers the named
     * task's completed count; a reward timer already scheduled keeps running.
     */
    public void resetSchedule(String taskName) {
        playedTime = 0;
        lastStartTime = System.currentTimeMillis();
        storageManager.put(KEY_NAME_PLAY_TIME, playedTime);
        TaskManagerService.getService().decreaseCompleteTask(taskName);
    }

    /**
     * Uses only the first incomplete WatchVideoTaskBean with a positive threshold, because of the
     * break. If the played time already reaches it, the broadcast is sent at once; otherwise,
     * unless calculateOnly, a timer fires after the remainder, e.g. threshold 60000 and time 45000
     * schedule it 15000 ms later.
     */
    private void nextTask(long time, boolean calculateOnly) {
        List<BaseTaskBean> list = taskManagerService.getTaskByType("watch_video");
        for (BaseTaskBean b : list) {
            TLog.d(TAG, "==> " + b.getTask_name() + "  " + b.getCompleted_count() + "/" + b.getUpper_limit_count());
            if (!b.isComplete() && b instanceof WatchVideoTaskBean) {
                long thresholdTime = ((WatchVideoTaskBean) b).getExtra().getComplete_seconds() * 1000;
                // Skipping non-positive thresholds keeps a zero complete_seconds from triggering
                // an instant reward.
                if (thresholdTime <= 0) {
                    continue;
                }
                TLog.d(TAG, "threshold : " + thresholdTime + " ,   time : " + time);
                if (time >= thresholdTime) {
                    TLog.d(TAG, "send at once");
                    VeeuIntentMaker.rewardWatchVideoBroadcast();
                } else if (!calculateOnly) {
                    long remainTime = thresholdTime - time;
                    // Cancelling first keeps a single reward timer alive, since the fields
                    // remember only the latest one.
                    terminate();
                    TLog.d(TAG, "set remain : " + remainTime);
                    timer = new Timer();
                    timerTask = new MyTimerTask();
                    timer.schedule(timerTask, remainTime);
                }
                break;
            }
        }
    }

    public long getPlayedTime() {
        // The cast unboxes a Long, so a value of any other type saved under this key throws
        // ClassCastException.
        return (long) storageManager.get(KEY_NAME_PLAY_TIME, 0L);
    }

    /**
     * Compares the stored total with the current threshold without scheduling, so it broadcasts
     * only when the threshold is already met.
     */
    public void sendKeptReward() {
        nextTask(getPlayedTime(), true);
    }

    /**
     * Schedules the invite broadcast for when 180000 ms of play have accumulated; a stored -1
     * means nothing recorded, so 180000 remains, and a stored 120000 leaves 60000. At or above
     * 180000 nothing is scheduled.
     */
    private void scheduleInviteWatchTask() {
        long time = (long) storageManager.get("INVITE_FRIEND_WATCH_VIDEO_TIME", -1L);
        if (time < 180000L) {
            inviteTimer = new Timer();//distribute invite reward
            long remain = time == -1 ? 180000L : 180000L - time;
            TLog.d(TAG, "remain invite:" + remain);
            inviteTimerTask = new InviteTimerTask();
            inviteTimer.schedule(inviteTimerTask, remain);
        }
    }

    private void cancelInviteWatchTask() {
        if (inviteTimer != null) {
            inviteTimer.purge();
            inviteTimer.cancel();
            inviteTimer = null;
            inviteTimerTask.cancel();
            inviteTimerTask = null;
            TLog.d(TAG, "cancel previous invite watch timer");
        }
    }

    @Override
    public void start() {
        // The Rewardable is notified even when the call returns early below.
        if (rewardable != null) {
            rewardable.onStart();
        }
        // The early return makes repeated start calls from seek and resume leave the running clock
        // alone.
        if (running || !VeeuApiService.isLogIn()) {
            return;
        }
        // The clock and flag are set before the task-list check, so pause still adds the span when
        // no tasks are loaded yet.
        lastStartTime = System.currentTimeMillis();
        running = true;
        playedTime = getPlayedTime();

        scheduleInviteWatchTask();
        if (taskManagerService.getTaskList() == null || taskManagerService.getTaskList().getTasks() == null || taskManagerService.getTaskList().getTasks().size() == 0) {
            TLog.d(TAG, "no tasks yet...");
            return;
        }
        // When isCompleteStashInDescription("watch_video_02") is true, no reward timer or
        // PlayDaemonThread starts, though running stays true.
        if (!taskManagerService.isCompleteStashInDescription("watch_video_02")) {
            nextTask(playedTime, false);
            // A new thread is created for each timed start; it ends on its next loop check after
            // pause clears running.
            PlayDaemonThread playDaemonThread = new PlayDaemonThread();
            playDaemonThread.start();
            TLog.d(TAG, "start time : " + playedTime);
        } else {
            TLog.d(TAG, "in GET state,stop timing");
        }
    }

    @Override
    public void pause() {
        if (rewardable != null) {
            rewardable.onPause();
        }
        // The rest runs only for a running, logged-in session, mirroring the guard in start.
        if (!running || !VeeuApiService.isLogIn()) {
            return;
        }

        cancelInviteWatchTask();

        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
            TLog.d(TAG, "cancel previous timer");
        }
        running = false;
        // Adds this session's span to the total, e.g. 30000 stored plus a session from 1000 to
        // 6000 gives 35000, which the next start resumes from.
        playedTime += System.currentTimeMillis() - lastStartTime;

        storageManager.put(KEY_NAME_PLAY_TIME, playedTime);
        TLog.d(TAG, "pause time : " + playedTime);


        long inviteTime = (long) storageManager.get("INVITE_FRIEND_WATCH_VIDEO_TIME", -1L);
        long currentTime = System.currentTimeMillis();
        // The invite counter grows by the same session span until it reaches 180000, after which
        // it is no longer updated.
        if (inviteTime < 180000L) {
            storageManager.put("INVITE_FRIEND_WATCH_VIDEO_TIME", inviteTime + (currentTime - lastStartTime));
        }
    }

    @Override
    public void update() {
        if (rewardable != null) {
            rewardable.update();
        }
    }

    @Override
    public void terminate() {
        TLog.d(TAG, "terminate");
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
            timerTask.cancel();
            timerTask = null;
            TLog.d(TAG, "cancel previous timer");
        }
    }

    /**
     * Private so instances come only from getRewardService; it also fills the static
     * taskManagerService used by getThreshold.
     */
    private RewardServiceImpl() {
        taskManagerService = TaskManagerService.getService();
    }

    /**
     * Creates the single instance under the class lock. The StorageManager is built first, with a
     * callback that, when invoked, removes the stored played time and restarts the session clock.
     */
    public static RewardServiceImpl getRewardService() {
        synchronized (RewardServiceImpl.class) {
            if (rewardService == null) {
                synchronized (RewardServiceImpl.class) {
                    storageManager = new StorageManagerImpl(() -> {
                        storageManager.remove(KEY_NAME_PLAY_TIME);
                        lastStartTime = System.currentTimeMillis();
                    });
                    rewardService = new RewardServiceImpl();
                }
            }
        }
        return rewardService;
    }

    /**
     * Null until getRewardService has run.
     */
    public static StorageManager getStorageManager() {
        return storageManager;
    }

    @Override
    public void setOnRewardListener(Rewardable rewardable) {
        this.rewardable = rewardable;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void registerReceiver() {

    }

    @Override
    public void unRegisterReceiver() {

    }


    /**
     * Sends the watch-video reward broadcast once, on the Timer's own thread.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            TLog.d(TAG, "task send rewardWatchVideoBroadcast");
            VeeuIntentMaker.rewardWatchVideoBroadcast();
        }
    }

    /**
     * Sends the invite-friend broadcast once, on inviteTimer's thread.
     */
    class InviteTimerTask extends TimerTask {
        @Override
        public void run() {
            TLog.d(TAG, "task send rewardInviteFriendWatchVideoBroadcast");
            VeeuIntentMaker.rewardInviteFriendWatchVideoBroadcast();
        }
    }

    /**
     * Wakes about once a second while running and reports the elapsed time since lastStartTime; an
     * interrupt is only printed and the loop goes on.
     */
    class PlayDaemonThread extends Thread {

        @Override
        public void run() {
            while (running) {
                long time = System.currentTimeMillis() - lastStartTime;
                if (playTimeChangedListener != null) {
                    playTimeChangedListener.onPlayTime(time);
                }
                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * onPlayTime is called on PlayDaemonThread, not on the caller's thread.
     */
    public interface OnPlayTimeListener {
        void onPlayTime(long time);
    }

}
