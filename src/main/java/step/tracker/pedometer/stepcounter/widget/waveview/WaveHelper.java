/*
 * Drives WaveView.setWaveShiftRatio through an ObjectAnimator that finds the setter by its
 * property name, so renaming that setter stops the wave without a compile error. start always
 * replaces any running animator, and cancel leaves the wave at its last shift.
 */
package step.tracker.pedometer.stepcounter.widget.waveview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Keeps a WaveView's wave moving while started.
 */
public class WaveHelper {
    private final WaveView waveView;
    private ObjectAnimator animator;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        cancel();
        animator = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
