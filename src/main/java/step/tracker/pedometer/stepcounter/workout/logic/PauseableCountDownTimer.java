/*
 * Countdown timer driven by Handler messages on the looper of the thread that creates it, with
 * added pause and resume. start fixes a deadline on the monotonic elapsedRealtime clock and posts
 * the first tick. Each tick recomputes the remaining time, calls onTick, and schedules the next
 * tick in step with the interval. pause saves the remaining time and drops the pending tick, and
 * resume rebuilds the deadline from it.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时工具类
 */
public abstract class PauseableCountDownTimer {

    private static final String TAG = "PauseableCountDownTimer";
    private static final int MSG_TICK = 1;
    private final long millisInFuture;
    private final long countDownInterval;
    private boolean cancelled = false;

    private boolean paused = false;
    private long stopTimeInFuture;
    private long millisRemaining;
    /**
     * Ticks lock on the timer itself, the same lock start uses, and do nothing while paused.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            synchronized (PauseableCountDownTimer.this) {
                if (!paused) {
                    final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < countDownInterval) {
                        // Final partial interval: with a 1000 ms interval and 400 ms left,
                        // onTick(400) runs, and the next message 400 ms later calls onFinish.
                        onTick(millisLeft);
                        // Checked after onTick, so calling cancel from inside onTick stops further
                        // scheduling.
                        if (!cancelled) {
                            sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                        }
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);
                        // The time spent in onTick is subtracted, so a 150 ms onTick with a 1000
                        // ms interval schedules the next tick in 850 ms. If onTick overruns, whole
                        // intervals are added back until the delay is not negative: 2300 ms gives
                        // -1300, then -300, then 700, so missed ticks are skipped.
                        long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                        while (delay < 0) delay += countDownInterval;
                        if (!cancelled) {
                            sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                        }
                    }
                }
            }
        }
    };

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public PauseableCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final void cancel() {
        handler.removeMessages(MSG_TICK);
        cancelled = true;
    }

    public final synchronized PauseableCountDownTimer start() {
        // A non-positive duration calls onFinish immediately, with no ticks.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        // The flags are reset after posting; because start holds the same lock as the handler, the
        // tick cannot be processed before they are reset.
        cancelled = false;
        paused = false;
        return this;
    }

    /**
     * The returned value can be zero or negative if the deadline has already passed.
     */
    public long pause() {
        millisRemaining = stopTimeInFuture - SystemClock.elapsedRealtime();
        paused = true;
        handler.removeMessages(MSG_TICK);
        return millisRemaining;
    }

    /**
     * Uses the value saved by the last pause; the immediate tick calls onTick with that remaining
     * time right away.
     */
    public long resume() {
        stopTimeInFuture = millisRemaining + SystemClock.elapsedRealtime();
        paused = false;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return millisRemaining;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

}
