/*
 * Receives the sourceId of a popup material when it is clicked.
 */
package step.tracker.pedometer.stepcounter.workout.domain;

public interface SMMaterialClickListener {
    void onMaterialClicked(int sourceId);
}
