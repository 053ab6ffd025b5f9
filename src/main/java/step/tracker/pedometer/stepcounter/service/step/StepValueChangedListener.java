/*
 * Listener for step updates: a new integer value, a reset, and a stop.
 */
package step.tracker.pedometer.stepcounter.service.step;

public interface StepValueChangedListener {
    void onStepValueChanged(int intStepValue);

    void onStepsReset();

    void onStepsStopped();
}
