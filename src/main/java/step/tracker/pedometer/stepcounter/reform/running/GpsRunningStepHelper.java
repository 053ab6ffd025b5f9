/*
 * Keeps one step count for a GPS run from three inputs: events carrying a running sensor total
 * (handleStepEvent), events where each value of at least 1 adds one step (handleCounterEvent),
 * and, on devices with neither step sensor, an accelerometer-driven TimeFilterStepCountListener
 * that calls back onStepValueChanged. Each input first reads the record status from
 * LocRecordCacheHandler: done or none clears counts, paused stops counting, and any other status
 * updates them. The resulting maxSteps goes to LocRecordCacheHandler.updateColationStep and
 * GpsRunningStepUtils.setCurrentStepCount. Baselines are also stored in GpsRunningStepUtils, so a
 * new helper resumes from the stored values. The handlers are synchronized because they share
 * these fields.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Build;

import com.daltedex.coolocationlib.service.cache.LocRecordCacheHandler;

import step.tracker.pedometer.stepcounter.service.step.StepValueChangedListener;
import step.tracker.pedometer.stepcounter.service.step.TimeFilterStepCountListener;

public class GpsRunningStepHelper implements StepValueChangedListener {
    /**
     * Created only when no step sensor exists, so it is null on devices that have one and every
     * use checks for null.
     */
    private TimeFilterStepCountListener stepFilterListener;

    /**
     * Tally for the one-step-per-event path; it is also pulled up to sessionSteps so that path
     * never lags behind the running-total path.
     */
    private int counterBaseline;
    /**
     * Last running total seen; -1 or 0 means no baseline yet, so the next event only sets one.
     */
    private int lastSensorSteps;
    /**
     * Steps summed from positive differences between successive running totals.
     */
    private int sessionSteps;
    /**
     * Set once per instance after loading stored values; reset does not clear it, so the stored
     * values are not reloaded afterwards.
     */
    private boolean baseLoaded;

    private int lastStepCount;
    /**
     * The count published to the cache and to GpsRunningStepUtils.
     */
    private int maxSteps;

    /**
     * Once-only load flag for counterBaseline, working like baseLoaded.
     */
    private boolean counterBaseLoaded;

    public GpsRunningStepHelper(Context context) {
        if (!hasStepSensor(context)) {
            stepFilterListener = new TimeFilterStepCountListener();
        }
    }

    private boolean hasStepSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) return false;
        // Step counter and step detector sensor types exist from API 19, so older devices always
        // take the accelerometer path.
        if (Build.VERSION.SDK_INT >= 19) {
            Sensor counterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            Sensor detectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            return counterSensor != null || detectorSensor != null;
        }
        return false;
    }

    /**
     * Registers the fallback listener only on devices without step sensors; calling it again does
     * not double-register, because registerStepListener unregisters first.
     */
    public void registerSensorIfNeeded(Context context) {
        if (!hasStepSensor(context)) {
            registerStepListener(context);
        }
    }

    /**
     * Stores -1 so the next running-total event becomes a new baseline instead of producing a
     * difference: with a stored 5000 and a next reading of 5200, the 200 steps in between are not
     * counted.
     */
    public void resetSensorBaseline() {
        GpsRunningStepUtils.setPreSystemStepCount(-1);
        lastSensorSteps = -1;
    }

    /**
     * Zeroes every stored and in-memory count, then detaches the fallback listener from the
     * accelerometer when that path is in use.
     */
    public void reset(Context context) {
        GpsRunningStepUtils.setPreSystemStepCount(-1);
        GpsRunningStepUtils.setCounterStepCount(0);
        lastSensorSteps = -1;
        counterBaseline = 0;
        maxSteps = 0;

        sessionSteps = 0;
        lastStepCount = 0;

        GpsRunningStepUtils.setDetectorStepCount(0);

        GpsRunningStepUtils.setCurrentStepCount(0);
        if (stepFilterListener != null) {
            stepFilterListener.setCurrentStep(0);
        }

        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if(!hasStepSensor(context)
            && sensorManager != null
            && stepFilterListener != null){
            sensorManager.unregisterListener(stepFilterListener.getSensorEventListener());
        }
    }

    public synchronized void handleStepEvent(SensorEvent event) {
        String recordStatus = LocRecordCacheHandler.getInstance().getRecordStatus();
        // Status is checked before baselines load; a finished or absent record clears the stored
        // baseline and session tally, so the next run starts from zero.
        if ("done".equals(recordStatus) || "none".equals(recordStatus)) {
            GpsRunningStepUtils.setPreSystemStepCount(-1);
            GpsRunningStepUtils.setCounterStepCount(0);
            lastSensorSteps = -1;
            sessionSteps = 0;
            lastStepCount = 0;
            return;
        } else if ("paused".equals(recordStatus)) {
            GpsRunningStepUtils.setPreSystemStepCount(-1);
            lastSensorSteps = -1;
            return;
        }
        // Resumes from the totals saved by an earlier helper the first time a live event arrives.
        if (!baseLoaded) {
            lastSensorSteps = GpsRunningStepUtils.getPreSystemStepCount();
            sessionSteps = GpsRunningStepUtils.getCounterStepCount();
            baseLoaded = true;
        }
        if (event == null || event.values == null || event.values.length <= 0) return;
        // the sensor reports a running total, so only the increase since the last event is added
        int sensorValue = (int) event.values[0];
        // No baseline yet: the first reading becomes the baseline and adds zero.
        if (lastSensorSteps <= 0) {
            lastSensorSteps = sensorValue;
        }
        int delta = sensorValue - lastSensorSteps;
        // A smaller reading, as after a sensor restart, adds nothing but still becomes the new
        // baseline. Example: baseline 1000 and reading 1012 add 12 to sessionSteps.
        if (delta > 0) {
            sessionSteps += delta;
        }
        lastSensorSteps = sensorValue;
        GpsRunningStepUtils.setPreSystemStepCount(lastSensorSteps);
        GpsRunningStepUtils.setCounterStepCount(sessionSteps);

        // maxSteps takes sessionSteps only when it is ahead of the one-step tally; for example,
        // sessionSteps 62 against counterBaseline 60 publishes 62.
        if (sessionSteps > counterBaseline) {
            maxSteps = sessionSteps;
        }
        LocRecordCacheHandler.getInstance().updateColationStep(maxSteps);
        GpsRunningStepUtils.setCurrentStepCount(maxSteps);
    }

    /**
     * Unlike handleStepEvent, paused leaves everything untouched, and done or none clears only the
     * one-step tally.
     */
    public synchronized void handleCounterEvent(SensorEvent event) {
        String recordStatus = LocRecordCacheHandler.getInstance().getRecordStatus();
        if ("done".equals(recordStatus) || "none".equals(recordStatus)) {
            counterBaseline = 0;
            GpsRunningStepUtils.setDetectorStepCount(0);
            return;
        } else if ("paused".equals(recordStatus)) {
            return;
        }
        if (!counterBaseLoaded) {
            counterBaseline = GpsRunningStepUtils.getDetectorStepCount();
            counterBaseLoaded = true;
        }
        if (event == null || event.values == null || event.values.length <= 0) return;
        if (event.values[0] >= 1.0) {
            // each detected step event counts as one step
            counterBaseline += 1;
        }
        // Whichever tally is larger wins: if counterBaseline is ahead it is published, otherwise
        // it is raised to sessionSteps so its next increment starts there. Example:
        // counterBaseline 61 with sessionSteps 62 sets counterBaseline to 62 and keeps maxSteps.
        if (counterBaseline > sessionSteps) {
            maxSteps = counterBaseline;
        } else {
            counterBaseline = sessionSteps;
        }
        LocRecordCacheHandler.getInstance().updateColationStep(maxSteps);
        GpsRunningStepUtils.setCurrentStepCount(maxSteps);
    }

    private void registerStepListener(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if(sensorManager != null && stepFilterListener != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (null != sensor) {
                // Unregistering first avoids two registrations of the same listener, and seeding
                // the stored count lets the listener continue from it instead of from zero.
                sensorManager.unregisterListener(stepFilterListener.getSensorEventListener());
                stepFilterListener.setCurrentStep(GpsRunningStepUtils.getCurrentStepCount());
                stepFilterListener.setOnStepValueChangedListener(this);
                sensorManager.registerListener(stepFilterListener.getSensorEventListener(), sensor, SensorManager.SENSOR_DELAY_UI);

            }
        }
    }

    /**
     * Fallback path: maxSteps only grows and the cache is updated only when it grows, but
     * GpsRunningStepUtils receives the raw value even when it is lower.
     */
    @Override
    public synchronized void onStepValueChanged(int currentStepValue) {
        String recordStatus = LocRecordCacheHandler.getInstance().getRecordStatus();
        if ("done".equals(recordStatus) || "none".equals(recordStatus)) {
            GpsRunningStepUtils.setCurrentStepCount(0);
            maxSteps = 0;
            if (stepFilterListener != null) {
                stepFilterListener.setCurrentStep(0);
            }
            return;
        } else if ("paused".equals(recordStatus)) {
            return;
        }
        lastStepCount = currentStepValue;
        if (lastStepCount > maxSteps) {
            maxSteps = lastStepCount;
            LocRecordCacheHandler.getInstance().updateColationStep(maxSteps);
        }
        GpsRunningStepUtils.setCurrentStepCount(currentStepValue);
    }

    /**
     * No action is taken when steps stop or when the listener resets.
     */
    @Override
    public void onStepsStopped() {

    }

    @Override
    public void onStepsReset() {

    }
}
