/*
 * Callback with one no-argument init hook for implementers to supply.
 */
package step.tracker.pedometer.stepcounter.service.step;

public interface StepInitListener {
    void init();
}
