/*
 * Pans an ImageView's picture by rewriting its image matrix. update fits the drawable so it covers
 * the view and works out how far it overhangs, and apply turns a 0–1 fraction into that scale plus
 * a shift across the overhang. A reversing, endless animator feeds apply. scale doubles as the
 * ready flag: 0 means no usable size or drawable yet, and startPanning and every animation frame
 * retry update until the view is laid out and holds a drawable.
 */
package step.tracker.pedometer.stepcounter.widget.pinningview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Moves an image slowly across its view and back: the image is scaled to cover the view, and the
 * part that overflows (sideways or up and down) is panned over in the given time each way.
 */
public class PanningViewAttacher {
    private final ImageView imageView;
    private final long duration;
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;
    private float scale;
    private float overflowX;
    private float overflowY;

    public PanningViewAttacher(ImageView imageView, long duration) {
        this.imageView = imageView;
        this.duration = duration;
    }

    /**
     * Measures the image against the view again, for a new image or size.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        int vw = imageView.getWidth();
        int vh = imageView.getHeight();
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            scale = 0;
            return;
        }
        // The larger ratio makes the picture cover both sides, so one overflow is 0 and the other
        // is not negative: a 200×200 drawable in a 400×300 view gets scale 2 and becomes 400×400,
        // with overflowX 0 and overflowY 100.
        scale = Math.max((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
        overflowX = d.getIntrinsicWidth() * scale - vw;
        overflowY = d.getIntrinsicHeight() * scale - vh;
        apply(0f);
    }

    private void apply(float fraction) {
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(-overflowX * fraction, -overflowY * fraction);
        // The matrix shows only while the ImageView's scale type is MATRIX.
        imageView.setImageMatrix(matrix);
    }

    public boolean isPanning() {
        return animator != null && animator.isStarted();
    }

    public void startPanning() {
        if (isPanning()) {
            return;
        }
        if (scale == 0) {
            update();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        // The fraction runs 0→1 and then 1→0, over and over, so the picture slides to its far edge
        // and back, and each leg takes duration ms.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            if (scale == 0) {
                update();
            }
            if (scale != 0) {
                apply((float) a.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void stopPanning() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void cleanup() {
        stopPanning();
    }
}
