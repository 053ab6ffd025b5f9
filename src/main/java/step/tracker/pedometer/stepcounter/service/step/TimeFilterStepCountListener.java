/*
 * Wraps a StepDetector whose onStep callback feeds onDetectedStep with the current time; callers
 * register the detector for sensor events through getSensorEventListener. onDetectedStep keeps
 * steps pending until STEPS_TO_START arrive with no long gap, then adds them all at once and
 * counts each later step directly. Every change is reported through the StepValueChangedListener.
 * onDetectedStep, setCurrentStep and release share one lock.
 */
package step.tracker.pedometer.stepcounter.service.step;

import android.hardware.SensorEventListener;

/**
 * Step counting from the accelerometer, for devices without step sensors. StepDetector finds the
 * single steps; this filter counts them only once they form a walk: STEPS_TO_START steps, each
 * within STOP_GAP_MS of the one before. A longer pause ends the walk, and the steps after it must
 * form a walk again, so shaking or a few jolts add nothing.
 */
public class TimeFilterStepCountListener {
    static final int STEPS_TO_START = 10;
    static final long STOP_GAP_MS = 3000;

    private final StepDetector detector = new StepDetector();
    private StepValueChangedListener listener;

    private int currentStep;
    private int pendingSteps;
    private boolean walking;
    private long lastStepTime;

    public TimeFilterStepCountListener() {
        detector.setStepListener(new StepDetector.StepCountListener() {
            @Override
            public void onStepCount(int stepCount) {
            }

            @Override
            public void onStep() {
                onDetectedStep(System.currentTimeMillis());
            }
        });
    }

    /**
     * The count new steps are added to, for example today's total so far.
     */
    public synchronized void setCurrentStep(int step) {
        currentStep = step;
    }

    public void setOnStepValueChangedListener(StepValueChangedListener listener) {
        this.listener = listener;
    }

    public SensorEventListener getSensorEventListener() {
        return detector;
    }

    /**
     * Drops the listener and any walk in progress.
     */
    public synchronized void release() {
        listener = null;
        walking = false;
        pendingSteps = 0;
        lastStepTime = 0;
    }

    synchronized void onDetectedStep(long now) {
        // setOnStepValueChangedListener is not synchronized, so the listener is read once into l
        // and used for the whole call.
        StepValueChangedListener l = listener;
        // A lastStepTime of 0 means no step since construction or release. Example: steps at 0,
        // 1000 and 5000 ms leave a 4000 ms gap before the third, which drops the two pending steps
        // and, if a walk was under way, calls onStepsStopped.
        if (lastStepTime != 0 && now - lastStepTime > STOP_GAP_MS) {
            if (walking && l != null) {
                l.onStepsStopped();
            }
            walking = false;
            pendingSteps = 0;
        }
        lastStepTime = now;
        if (walking) {
            currentStep++;
        } else {
            pendingSteps++;
            // Example: the tenth quick step adds all ten to currentStep, so 500 becomes 510, then
            // calls onStepsReset and reports 510.
            if (pendingSteps < STEPS_TO_START) {
                return;
            }
            walking = true;
            currentStep += pendingSteps;
            pendingSteps = 0;
            if (l != null) {
                l.onStepsReset();
            }
        }
        // During a walk, each step reports the new total, for example 511 after 510.
        if (l != null) {
            l.onStepValueChanged(currentStep);
        }
    }
}
