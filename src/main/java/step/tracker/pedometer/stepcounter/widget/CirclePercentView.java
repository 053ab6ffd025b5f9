/*
 * Draws a track circle, an arc that starts at twelve o'clock and runs clockwise, and the percent
 * text in the centre. The ring is sized from the view's shorter side on every draw. setPercent
 * sets the text's number at once. The arc follows shown, which setPercent sets either directly or
 * through a 600 ms animation starting from 0.
 */
package step.tracker.pedometer.stepcounter.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise to a percentage (100 or more is a full ring), with the number in
 * the middle; optionally animated.
 */
public class CirclePercentView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Drives the text, which shows the target value at once even while the arc is still animating.
     */
    private int percent;
    /**
     * Drives the arc. It can exceed 100, and the arc is capped at a full circle when drawn.
     */
    private float shown;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#FFE0E0E0"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#FF2DC07E"));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPercent(int percent, boolean animate) {
        this.percent = percent;
        if (animate) {
            // The animation starts from 0, not from the arc shown now, so every animated change
            // refills the ring from empty.
            ValueAnimator animator = ValueAnimator.ofFloat(0, percent);
            animator.setDuration(600);
            animator.addUpdateListener(a -> {
                shown = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            shown = percent;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(size / 4f);
        // The oval is inset by half the stroke so the stroke's outer edge meets the square.
        // Example: a 200 × 100 view gives size 100 and stroke 10, so the oval runs from (55, 5) to
        // (145, 95).
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawOval(oval, trackPaint);
        // The arc starts at -90°, the top. Its sweep is 3.6° per percent, capped at 360°, so 25
        // gives 90°.
        canvas.drawArc(oval, -90, 360f * Math.min(shown, 100f) / 100f, false, arcPaint);
        // ascent is negative, so subtracting the mean of ascent and descent puts the text's
        // vertical middle at the view's centre.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
