/*
 * Single-method callback interface; implementers supply initForegroundService, which takes no
 * arguments.
 */
package step.tracker.pedometer.stepcounter.service.step;

public interface InitForegroundServiceCallback {
    void initForegroundService();
}
