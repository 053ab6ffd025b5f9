/*
 * Callbacks from RunningLayout: onPause and onResume after their slide animations end, and onStop
 * after the stop button's sweep completes.
 */
package step.tracker.pedometer.stepcounter.reform.running;

public interface RunningListener {
    void onStop();
    void onResume();
    void onPause();
}
