/*
 * Receives the main material id when a controller's load or display succeeds or fails.
 */
package step.tracker.pedometer.stepcounter.bbase.material.callback;

public interface FnMaterialLoadCallback {
    void onMaterialLoadSuccess(int tu);

    void onMaterialLoadFailed(int tu);
}
