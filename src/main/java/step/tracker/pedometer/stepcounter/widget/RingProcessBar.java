/*
 * Draws a circular progress ring with a centered percent label instead of the standard ProgressBar
 * drawing. setProgress stores its own value and text and then redraws. onDraw caps the value at
 * 100, draws the filled arc clockwise from the top with the gradient paint, and draws the rest of
 * the circle with the track paint. It then centers the number and a smaller "%" side by side. The
 * paints come from styled attributes read at construction, and setColor can later replace the fill
 * gradient.
 */
package step.tracker.pedometer.stepcounter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;

public class RingProcessBar extends ProgressBar{
    private int strokeWidth;
    private Paint progressPaint, trackPaint;
    private RectF arcBounds = new RectF();
    private Rect textBounds = new Rect();
    private Paint textPaint;
    private boolean showText = true;

    private Paint percentPaint;
    public void setShowText(boolean isShowText){
        this.showText = isShowText;
        invalidate();
    }

    /**
     * The gradient is centered on the current size, so it belongs after layout; before layout,
     * width and height are 0 and the center is the top-left corner. Color.parseColor throws
     * IllegalArgumentException for strings it cannot parse.
     */
    public void setColor(String colorStart, String colorEnd){
        int width = getWidth();
        int height = getHeight();
        SweepGradient colorShader = new SweepGradient(width / 2, height / 2, new int[]{Color.parseColor(colorStart), Color.parseColor(colorEnd)}, null);

        progressPaint.setShader(colorShader);
        invalidate();
    }
    public RingProcessBar(Context context) {
        super(context);
        initFromAttributes(context, null, 0);
    }

    public RingProcessBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs, 0);
    }

    public RingProcessBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Reads the text sizes and colors, with defaults of 10dp text, 8dp symbol size, a white fill
     * and a fixed track color. The stroke width is always 3dp and is shared by both arcs.
     */
    private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr){
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.RingProcessBar, defStyleAttr, 0);
        int defaultTextSize = ScreenUtil.dpToPx(context, 10.0f);
        int defaultRSymbolSize = ScreenUtil.dpToPx(context, 8.0f);

        int textSize = attributes.getDimensionPixelSize(R.styleable.RingProcessBar_rpb_text_size, defaultTextSize);
        int rSymbolSize = attributes.getDimensionPixelSize(R.styleable.RingProcessBar_rpb_text_size, defaultRSymbolSize);
        int progressColor = attributes.getColor(R.styleable.RingProcessBar_rpb_progress_color, Color.WHITE);
        int trackColor = attributes.getColor(R.styleable.RingProcessBar_rpb_track_color, Color.parseColor("#66ffffff"));

        strokeWidth = ScreenUtil.dpToPx(context, 3.0f);

        // Both gradient stops are the same color, so the fill is solid until setColor is called.
        SweepGradient colorShader = new SweepGradient(getWidth() / 2, getHeight() / 2, new int[]{progressColor, progressColor}, null);


        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setShader(colorShader);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);

        percentPaint =  new Paint();
        percentPaint.setColor(Color.WHITE);
        percentPaint.setAntiAlias(true);
        percentPaint.setTextSize(rSymbolSize);

    }

    /**
     * Kept apart from ProgressBar's own value, because super.setProgress is not called.
     */
    private int progress;
    private String progressText;
    @Override
    public synchronized void setProgress(int progress) {
        this.progress = progress;
        this.progressText = String.valueOf(progress);
        invalidate();
    }

    private int measureTextWidth(Paint paint, String text){
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.width();
    }

    private int measureTextHeight(Paint paint, String text){
        paint.getTextBounds(text, 0, text.length(), textBounds);
        return textBounds.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the arc by the full stroke width on every side; the stroke is centered on the
        // path, so the ring stays inside the view.
        arcBounds.set(strokeWidth, strokeWidth, this.getWidth() - strokeWidth, this.getHeight() - strokeWidth);

        if(progress > 100){
            progress = 100;
        }
        // Example: a progress of 25 gives a sweep of 90 degrees.
        final float progressAngle = progress * 360 / 100.0f;

        // An angle of 270 points to the top of the circle, since Android measures angles clockwise
        // from 3 o'clock. For 25, the track then runs from 360 on through 270 degrees.
        canvas.drawArc(arcBounds, 270, progressAngle, false, progressPaint);
        canvas.drawArc(arcBounds, 270 + progressAngle, 360 - progressAngle, false, trackPaint);


        if(showText){
            if(progressText != null) {
                float progressTextWidth = measureTextWidth(textPaint, progressText);
                float progressTextHeight = measureTextHeight(textPaint, progressText);
                float rSymbolWidth = measureTextWidth(percentPaint, "%");
                float rSymbolSpace = ScreenUtil.dpToPx(getContext(), 2f);
                // The number, a 2dp gap and the "%" are centered as one group, with the baseline
                // half the number's height below center. Example: center 100, number 30 wide, "%"
                // 10 wide, gap 4: the number starts at 78, and the "%" at 112.
                canvas.drawText(progressText, getWidth() / 2 - progressTextWidth / 2 - rSymbolWidth / 2 - rSymbolSpace / 2, getHeight() / 2 + progressTextHeight / 2, textPaint);
                canvas.drawText("%", getWidth() / 2 + progressTextWidth / 2 - rSymbolWidth / 2 + rSymbolSpace / 2, getHeight() / 2 + progressTextHeight / 2, percentPaint);
            }
        }
    }
}
