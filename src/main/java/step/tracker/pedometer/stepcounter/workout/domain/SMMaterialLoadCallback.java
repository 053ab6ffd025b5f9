/*
 * Reports whether the material load for a sourceId succeeded or failed.
 */
package step.tracker.pedometer.stepcounter.workout.domain;

public interface SMMaterialLoadCallback {

    void onLoadSuccess(int sourceId);

    void onLoadFailed(int sourceId);
}
