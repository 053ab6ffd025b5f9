/*
 * Single-method callback receiving two float values, currentStep and currentStepCredit, through
 * onStature.
 */
package step.tracker.pedometer.stepcounter.service.step;

public interface StatureCallback {
    void onStature(float currentStep,
                   float currentStepCredit);
}
