/*
 * Measures watch time as elapsedRealtime spans: onStart opens a span and starts a 500 ms
 * main-thread tick, and onPause folds the span into mWatched and stops the tick. Each tick redraws
 * the ball and, once the total reaches 30 s, calls onReward, which commits to the server one call
 * at a time. A granted commit stores the day's count, broadcasts the points and resets the ball.
 * Reaching the day's limit blocks new spans and stops the ticking.
 */
package com.daltedex.veeu.reward.watchVideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.network.bean.TaskRewardBallBean;
import com.daltedex.veeu.reward.TaskManagerService;
import com.daltedex.veeu.reward.ui.FloatWindow;
import com.daltedex.veeu.reward.ui.RewardBallView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reward ball's counter: while videos play the ball fills; a full ball commits the reward
 * ball task (watch_video_ball_01) and, once the server grants it, starts a new round. The day's
 * count is capped by the task's upper limit.
 */
public class RewardCounter implements Rewardable {
    public static final String TASK_NAME = "watch_video_ball_01";
    static final String KEY_TIMES = "REWARD_TIMES_FOR_TODAY";
    static final long ROUND_MILLIS = 30 * 1000L;
    private static final long TICK_MILLIS = 500L;

    public interface OnRewardBallClickListener {
        void onClick(Context context);
    }

    private final Activity mActivity;
    private final RewardBallView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mWatched;
    /**
     * Start of the open span, or -1 while paused; the tick keeps re-posting itself only while this
     * is set.
     */
    private long mStartedAt = -1;
    /**
     * Set while a commit is in flight, so the ticks that keep arriving every 500 ms during the
     * call do not commit again.
     */
    private boolean mCommitting;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            update();
            // A failed or refused commit leaves the ball full, so the next tick tries again.
            if (isFulled()) {
                onReward();
            }
            if (mStartedAt >= 0) {
                mHandler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public RewardCounter(Activity activity, RewardBallView view, OnRewardBallClickListener listener) {
        mActivity = activity;
        mView = view;
        mView.setOnClickListener(v -> listener.onClick(v.getContext()));
        // Draws the starting progress, which is 0 for a new counter.
        update();
    }

    @Override
    public void onStart() {
        // A second onStart while running is ignored, so an open span is never restarted and no
        // time is lost.
        if (mStartedAt < 0 && !isExceedLimit()) {
            mStartedAt = SystemClock.elapsedRealtime();
            mHandler.postDelayed(mTick, TICK_MILLIS);
        }
    }

    @Override
    public void onPause() {
        if (mStartedAt >= 0) {
            // Example: 12 s already watched plus an open span of 9 s leaves mWatched at 21 s.
            mWatched += SystemClock.elapsedRealtime() - mStartedAt;
            mStartedAt = -1;
        }
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public void update() {
        // Fraction of a 30 s round, capped at 1: 15 s shows 0.5 and 32 s shows 1.
        mView.setProgress(Math.min(1f, (float) getTotalWatchTimeInMillisecond() / ROUND_MILLIS));
    }

    /** Points a full ball gives: the reward ball task's reward point. */
    @Override
    public long getReward() {
        // If no task exists under TASK_NAME, the reward is 0 points.
        BaseTaskBean task = TaskManagerService.getService().getTask(TASK_NAME);
        return task == null ? 0 : task.getReward_point();
    }

    @Override
    public boolean isExceedLimit() {
        BaseTaskBean task = TaskManagerService.getService().getTask(TASK_NAME);
        // A missing task or a limit of 0 or less means no limit; with a limit of 10, the limit is
        // reached once ten grants are counted.
        return task != null && task.getUpper_limit_count() > 0
                && TaskManagerService.getService().getAlreadyWatchingTimes() >= task.getUpper_limit_count();
    }

    @Override
    public boolean isFulled() {
        return getTotalWatchTimeInMillisecond() >= ROUND_MILLIS;
    }

    /** Commits a full ball once; false when the ball is not full, the day's limit is reached or a commit is under way. */
    @Override
    public boolean onReward() {
        if (!isFulled() || isExceedLimit() || mCommitting) {
            return false;
        }
        mCommitting = true;
        VeeuApiService.commitRewardBallTask(TASK_NAME, new Callback<TaskRewardBallBean>() {
            @Override
            public void onResponse(Call<TaskRewardBallBean> call, Response<TaskRewardBallBean> response) {
                mCommitting = false;
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                // Stores the day's grant count as the service's current count plus one; this
                // happens before the limit check at the end.
                int times = TaskManagerService.getService().getAlreadyWatchingTimes() + 1;
                RewardServiceImpl.getRewardService().save(KEY_TIMES, times);
                int point = (int) getReward();
                // Starts a new round: time beyond 30 s is dropped, and a running span restarts
                // from now so the ticking goes on. Example: a total of 30.4 s becomes 0.
                resetReward();
                VeeuIntentMaker.rewardRewardBroadcast(point);
                TaskRewardBallBean.Task task = response.body().getTask();
                // The VIP level-up screen appears only when the reply's task carries VIP data and
                // an activity was given.
                if (task != null && task.getExtra() != null && task.getExtra().getVip() != null && mActivity != null) {
                    VeeuIntentMaker.showLevelUpVip(response.body(), mActivity);
                }
                if (isExceedLimit()) {
                    // Stops the span and the tick once this grant reaches the day's limit; onStart
                    // will not reopen it.
                    onPause();
                }
            }

            @Override
            public void onFailure(Call<TaskRewardBallBean> call, Throwable t) {
                // Clearing the flag lets the next tick retry, since the ball is still full.
                mCommitting = false;
            }
        });
        return true;
    }

    @Override
    public long getTotalWatchTimeInMillisecond() {
        // Closed spans plus the open span measured up to now.
        return mWatched + (mStartedAt >= 0 ? SystemClock.elapsedRealtime() - mStartedAt : 0);
    }

    @Override
    public void resetReward() {
        mWatched = 0;
        if (mStartedAt >= 0) {
            mStartedAt = SystemClock.elapsedRealtime();
        }
        update();
    }

    public void onDestroy(Context context) {
        // Stops the span and the tick, then removes the shared floating ball from its parent.
        onPause();
        FloatWindow.getInstance().dismiss();
    }
}
