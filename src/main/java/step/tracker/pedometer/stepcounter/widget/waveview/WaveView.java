/*
 * Draws each frame from waveShiftRatio alone. onDraw builds the circle or square outline, clips to
 * it, fills a back wave and a front wave below a sine curve, then strokes the outline. Nothing is
 * animated here: setWaveShiftRatio stores the shift and redraws, and it is the setter that
 * WaveHelper's animator calls.
 */
package step.tracker.pedometer.stepcounter.widget.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water with a moving sine wave on top, in a circle or a square. The shift (0 to 1, one wave
 * length) is what WaveHelper animates.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private static final float AMPLITUDE_RATIO = 0.05f;
    private static final float WATER_LEVEL_RATIO = 0.5f;

    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private final Path shape = new Path();

    private ShapeType shapeType = ShapeType.CIRCLE;
    private float waveShiftRatio;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        behindPaint.setColor(Color.parseColor("#2844B8F3"));
        frontPaint.setColor(Color.parseColor("#3B44B8F3"));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        shape.reset();
        if (shapeType == ShapeType.CIRCLE) {
            // The circle is centred, with a radius of half the shorter side: a 300 × 200 view gets
            // radius 100 at (150, 100).
            shape.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            shape.addRect(0, 0, w, h, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(shape);
        // The back wave runs a quarter wavelength ahead, so the two crests never line up. It is
        // drawn first so the front wave lies over it.
        drawWave(canvas, w, h, waveShiftRatio + 0.25f, behindPaint);
        drawWave(canvas, w, h, waveShiftRatio, frontPaint);
        canvas.restore();
        // Paint's default stroke width is 0, which would draw a hairline, so a border appears only
        // once setBorder gives a positive width. Because it is drawn after the restore, the border
        // is not clipped.
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawPath(shape, borderPaint);
        }
    }

    private void drawWave(Canvas canvas, int w, int h, float shift, Paint paint) {
        // The waterline sits at half the height and the wave swings 5% of the height around it: a
        // height of 200 puts the line at 100, with crests between 90 and 110.
        float level = h * (1 - WATER_LEVEL_RATIO);
        float amplitude = h * AMPLITUDE_RATIO;
        wave.reset();
        wave.moveTo(0, h);
        // The curve is sampled every 4 px. When w is not a multiple of 4, the last sample falls
        // short and lineTo(w, h) finishes the edge; with w 202, sampling stops at 200.
        for (int x = 0; x <= w; x += 4) {
            // x / w spans one full wavelength across the view, and a shift of 1 draws the same
            // curve as 0, so a 0→1 animation loops smoothly.
            double angle = 2 * Math.PI * ((double) x / w + shift);
            wave.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        wave.lineTo(w, h);
        wave.close();
        canvas.drawPath(wave, paint);
    }
}
