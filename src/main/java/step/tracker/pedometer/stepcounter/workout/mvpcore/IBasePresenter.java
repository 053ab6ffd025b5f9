/*
 * Lifecycle pair that every presenter contract here extends: attach to start, detach to stop.
 */
package step.tracker.pedometer.stepcounter.workout.mvpcore;

public interface IBasePresenter {
    void attach();
    void detach();
}
