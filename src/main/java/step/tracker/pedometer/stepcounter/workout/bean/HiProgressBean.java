/*
 * Holds a progress count and its maximum and turns them into a ratio or a whole percent.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

public class HiProgressBean {
    private int progress;
    private int max;

    public HiProgressBean() {

    }

    public HiProgressBean(int progress, int max) {
        this.progress = progress;
        this.max = max;
    }

    /**
     * A max of 0 or less gives 0 instead of dividing; progress above max gives a ratio over 1.
     */
    public float getProgressRatio() {
        if (max <= 0) {
            return 0;
        }
        return 1f * progress / max;
    }

    /**
     * Truncates, so 1 of 3 gives 0.333 and then 33.
     */
    public int getPercent() {
        return (int)(getProgressRatio() * 100);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
