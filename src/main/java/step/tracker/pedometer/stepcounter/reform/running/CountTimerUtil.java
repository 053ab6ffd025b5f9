/*
 * Runs a countdown on a TextView. One ObjectAnimator scales, fades and rotates the view, repeating
 * once per remaining number, and its repeat callback steps the text down to "Go". The view is
 * hidden when the last pass ends.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.TextView;

/**
 * 倒计时动画工具类
 */
public class CountTimerUtil {
    /**
     * A default of 4 shows 3, 2, 1 and then Go.
     */
    private final static int DEFAULT_COUNT = 4;
    /**
     * Static and overwritten by each start, so every countdown reads it only when it begins.
     */
    private static int count = DEFAULT_COUNT;

    private final static String GO_TEXT = "Go";


    public static <T extends TextView> void startCountdown(T view, AnimatorListenerAdapter listener) {
        startCountdown(view, DEFAULT_COUNT, listener);
    }

    /**
     * With waitCount 4 the view first shows "3". The repeat count is 3, so four 1000 ms passes
     * run, the repeats show "2", "1" and "Go", and the view is hidden after about four seconds.
     */
    public static <T extends TextView> void startCountdown(final T view, int waitCount, AnimatorListenerAdapter listener) {
        // 计时
        count = waitCount - 1;
        view.setText(String.valueOf(count));
        view.setVisibility(View.VISIBLE);

        // The five keyframes are evenly spaced over a one-second pass: alpha rises over the first
        // half, holds, and fades out in the last quarter, while scale overshoots to 3 before
        // settling at 2.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha",
                0f, 0.5f, 1f, 1f, 0f);
        PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat("rotation",
                20f, -10f, 0f, 0f, 0f);
        ObjectAnimator animator = ObjectAnimator
                .ofPropertyValuesHolder(
                        view,
                        PropertyValuesHolder.ofFloat("scaleX", 0, 3.0f, 2.0f,
                                2.0f, 2.0f), PropertyValuesHolder.ofFloat(
                                "scaleY", 0, 3.0f, 2.0f, 2.0f, 2.0f), alpha,
                        rotate);
        animator.setRepeatCount(count);
        // The caller's listener is added first, so it is notified before the listener that hides
        // the view.
        animator.addListener(listener);
        animator.addListener(new AnimatorListenerAdapter() {
            // Copies the start number so this countdown's labels do not change if another call
            // resets the static count.
            int time = count;
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                if (--time == 0) {
                    view.setText(GO_TEXT);
                } else {
                    view.setText(String.valueOf(time));
                }
            }
        });

        AnimatorSet as = new AnimatorSet();
        as.play(animator);
        as.setDuration(1000);
        as.start();
    }

}
