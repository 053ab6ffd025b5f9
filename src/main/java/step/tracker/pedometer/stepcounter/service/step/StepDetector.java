/*
 * Step counter working on raw accelerometer samples: each sample's x, y, z become one magnitude,
 * and a peak detector follows the rises and falls of that series. A peak counts as a step when it
 * comes 250 to 2000 ms after the last recorded peak and its peak-to-valley swing reaches a dynamic
 * threshold. Steps are reported through StepCountListener.onStep. Swings of at least 1.3 feed a
 * four-value window whose average re-tunes the threshold. All state lives in fields, so one
 * instance follows one sample stream, and onSensorChanged holds the instance lock while
 * processing.
 */
package step.tracker.pedometer.stepcounter.service.step;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class StepDetector implements SensorEventListener {
    /**
     * Minimum gap in ms between recorded peaks; at 250 ms this allows at most four steps a second.
     */
    int minStepIntervalMs = 250 ;


    private StepDetector.StepCountListener stepListener;
    // 计算动态门限时使用的窗口大小
    private final int windowSize = 4;
    public interface StepCountListener {
        void onStepCount(int stepCount);

        void onStep();
    }

    /**
     * Must be set before samples arrive, because processMagnitude calls onStep on this listener
     * directly.
     */
    public void setStepListener(StepDetector.StepCountListener listener) {
        this.stepListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        synchronized (this) {
            // Other sensor types are ignored, so the listener has to be registered for the
            // accelerometer.
            if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                handleAccelerometer(event);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    private float currentAcceleration;

    /**
     * 计算当前加速的幅度
     *
     * @param event
     */
    private void handleAccelerometer(SensorEvent event) {
        // Euclidean norm of the three axes: (0, 0, 9.8) gives 9.8, roughly gravity for a phone at
        // rest.
        currentAcceleration = (float) Math.sqrt(Math.pow(event.values[0], 2) + Math.pow(event.values[1], 2) + Math.pow(event.values[2], 2));

        processMagnitude(currentAcceleration);
    }

    private float lastMagnitude = 0;/*记录上一次加速度大小*/

    private long lastStepTime = 0;
    private long prevStepTime = 0;

    private long currentTime = 0;

    public void processMagnitude(float magnitude) {


        // The first sample only primes lastMagnitude; a magnitude of exactly 0 also re-primes it.
        if (lastMagnitude == 0) {
            lastMagnitude = magnitude;
        } else {
            // 检测到波峰时，判断是否为有效的一步，并更新门限值

            if (detectPeak(magnitude, lastMagnitude)) {

                // lastStepTime takes the time of the previous recorded peak, so both gap checks
                // below measure from that peak.
                lastStepTime = prevStepTime;

                currentTime = System.currentTimeMillis();

                // Example: the previous peak was at 1000 ms and this one at 1600 ms, a gap of 600,
                // inside 250..2000, so a swing of 2.5 against the starting threshold of 2 fires
                // onStep. On the very first peak prevStepTime is 0, so the gap exceeds 2000 and no
                // step is counted.
                if (currentTime - lastStepTime >= minStepIntervalMs
                        && (peakValue - valleyValue >= dynamicThreshold)

                        && currentTime - lastStepTime <= 2000) {

                    prevStepTime = currentTime;

                    stepListener.onStep();
                }

                // Runs whether or not a step fired: any peak with enough gap and a swing of at
                // least 1.3 re-stamps the time and feeds the threshold window. This lets the first
                // peak, or one after a pause over 2000 ms, start the timing for the next step.
                if (currentTime - lastStepTime >= minStepIntervalMs
                        && (peakValue - valleyValue >= minPeakDelta)) {
                    prevStepTime = currentTime;
                    dynamicThreshold = updateThreshold(peakValue - valleyValue); // 用此步的峰值与后谷值的差距来更新门限值
                }
            }
        }

        // Stored on every sample, including the priming one, so detectPeak always compares
        // consecutive samples.
        lastMagnitude = magnitude;
    }


    private boolean aboveThreshold, wasAbove;
    private float peakValue, valleyValue;

    private int aboveCount, lastAboveCount;

    /**
     * Tracks rising runs: a sample not below the last one extends the run, and a drop ends it. A
     * drop right after at least two rises, or right after a value of 20 or more, marks the
     * previous sample as the peak. A rise right after a fall marks the previous sample as the
     * valley. The valley is set before the next peak, so peakValue - valleyValue is the climb into
     * that peak.
     */
    public boolean detectPeak(float currentMagnitude, float lastMagnitude) {

        wasAbove = aboveThreshold;
        if (currentMagnitude >= lastMagnitude) {  // 判断最新收集到的加速度是否不低于上一次的数值
            aboveThreshold = true;
            aboveCount++;
        } else {
            lastAboveCount = aboveCount;
            aboveCount = 0;
            aboveThreshold = false;
        }

        if (!aboveThreshold && wasAbove && (lastAboveCount >= 2 || lastMagnitude >= 20)) { // 找出峰值
            peakValue = lastMagnitude;
            return true;
        } else if (!wasAbove && aboveThreshold) { // 在峰值后的第一个谷值，更新谷值
            valleyValue = lastMagnitude;

            return false;
        }
        return false;
    }

    private float[] windowValues = new float[windowSize];  // 存储当前最新的4个波峰与波谷的差
    private int windowIndex = 0;

    // 动态门限参数
    private final float minPeakDelta = (float) 1.3;    /*上下峰值差小于此值 被认为无效震动，不算步数*/
    /**
     * Starts at 2 and changes only to values returned by updateThreshold.
     */
    private float dynamicThreshold = 2;/* 动态门限值，上下峰值差大于此值 被认为有效的步数，从而更新步数 */

    /**
     * 根据 (极大值 - 极小值) 计算动态门限值
     *
     * @param threshold 当前手机震动尖峰与谷值的差
     */
    public float updateThreshold(float threshold) {

        // Until four swings are stored, the current threshold comes back unchanged. Example:
        // swings 5, 6, 4, 5 fill the window; on the fifth call their average 5 maps to 2.3, and
        // the oldest value shifts out as the fifth swing enters. The new swing only counts at the
        // next recalculation.
        float result = dynamicThreshold;

        if (windowIndex < windowSize) {  // 不到4次，只存储数值。
            windowValues[windowIndex] = threshold;
            windowIndex++;
        } else {
            result = computeStepThreshold(windowValues, windowSize); // 设置计算步数门限值
            for (int i = 1; i < windowSize; i++)   // 逐一放到前面一位
                windowValues[i - 1] = windowValues[i];
            windowValues[windowSize - 1] = threshold; // 最后放进最新的值。
        }

        return result;
    }

    public float computeStepThreshold(float[] data, int length) {

        // 取均值
        float avg = 0;

        for (int i = 0; i < length; i++) {
            avg += data[i];
        }
        // Divides by windowSize rather than length, so callers pass windowSize as length.
        avg = avg / windowSize;

        // Bands: 8 or more gives 4.3, 7 up to 8 gives 3.3, 4 up to 7 gives 2.3, 3 up to 4 gives 2,
        // and below 3 gives 1.3, the same as minPeakDelta.
        return avg >= 8 ? (float) 4.3 : avg >= 7 && avg < 8 ? (float) 3.3 :
                avg >= 4 && avg < 7 ? (float) 2.3 : avg >= 3 && avg < 4 ? 2 : (float) 1.3;
    }
}
