/*
 * Paints a fixed-size progress ring into a new bitmap. setProgress stores the percent, and
 * drawBitmap draws it on each call. The track, the arc and the centred label all scale with the
 * screen density.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws a progress ring as a bitmap, for notifications (whose views can't draw one themselves):
 * a grey track and a green arc for the percent, full from 100 up, with the percent in the middle.
 */
public class ProgressBarBitmapUtils {
    private static final int SIZE_DP = 48;

    private final float density;
    private int progress;

    public ProgressBarBitmapUtils(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setProgress(int percent) {
        // Negative values become 0, but values above 100 are kept. The arc stops at full while the
        // label can show 150%.
        this.progress = Math.max(0, percent);
    }

    public Bitmap drawBitmap() {
        // For example, at density 3 the bitmap is 144 px square.
        int size = (int) (SIZE_DP * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float stroke = size / 10f;
        // The oval is inset by half the stroke so the whole stroke stays inside the bitmap. At 144
        // px the stroke is 14.4 px and the inset is 7.2 px.
        RectF oval = new RectF(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#FFE0E0E0"));
        canvas.drawOval(oval, paint);
        paint.setColor(Color.parseColor("#FF2DC07E"));
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The arc starts at -90 degrees, the top, and sweeps clockwise. 25% gives 90 degrees.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, 100) / 100f, false, paint);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.DKGRAY);
        text.setTextSize(size / 4.5f);
        text.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative. Shifting the baseline by half of ascent + descent centres the text
        // vertically.
        canvas.drawText(progress + "%", size / 2f, size / 2f - (text.ascent() + text.descent()) / 2f, text);
        return bitmap;
    }
}
