/*
 * Count-down timer that carries an integer id and forwards each tick and the finish to an optional
 * listener.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

public class WorkoutCountDownTimer extends PauseableCountDownTimer {
    private int timerId;
    private WorkoutCountDownTimerInnerListener listener;

    public WorkoutCountDownTimer(int timerId, long millisInFuture, long countDownInterval, WorkoutCountDownTimerInnerListener listener) {
        super(millisInFuture, countDownInterval);
        this.timerId = timerId;
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (null != listener) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (null != listener) {
            listener.onFinish();
        }
    }

    public void release() {
        super.cancel();
        // Cancels first, then drops the listener, so any tick or finish that still arrives reaches
        // no one.
        listener = null;
    }

    public int getTimerId() {
        return timerId;
    }

    public interface WorkoutCountDownTimerInnerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
