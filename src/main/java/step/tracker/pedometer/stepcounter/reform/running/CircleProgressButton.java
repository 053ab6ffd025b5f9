/*
 * A round image-view button that sweeps a progress arc clockwise from the top while held, and
 * sweeps it back to zero if released before the circle closes. Pressing also shrinks an inner
 * filled disc by half the stroke width to uncover the outer half of the arc, and releasing grows
 * it back. One main-thread Handler runs all four animations: it re-posts a message code every
 * millisecond until that code's end condition holds, and it sets the status flags that
 * onTouchEvent reads to choose what to start or cancel. Listener callbacks report press, early
 * release, a full sweep and a full reverse.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.utils.ScreenUtil;

public class CircleProgressButton extends AppCompatImageView {
    private Context context;

    private int backgroundColor;

    private int progressColor;

    private float strokeWidth;

    private int textColor;

    private float textSize;

    private int viewWidth;

    private int viewHeight;

    private Paint paint;

    private final RectF arcBounds = new RectF();

    /**
     * Half the stroke width, set in initPaint. It insets the arc so the whole stroke stays inside
     * radius, and it is the upper limit pressOffset grows to.
     */
    private float strokeOffset;
    /**
     * How far the filled disc is shrunk, moved 0.5 px per handler tick between 0 and strokeOffset;
     * a 6 px stroke gives strokeOffset 3, reached in 6 ticks.
     */
    private float pressOffset;


    private Rect textBounds = new Rect();

    private int diameter;
    /**
     * Set in onMeasure as half the square side minus a 15 px margin.
     */
    private int radius;
    /**
     * Arc length in degrees, stepped by sweepStep between 0 and 360; with a step of 5 a full sweep
     * takes 72 ticks, and the ends are detected by exact equality.
     */
    private float sweepAngle;
    /**
     * These four flags change only when the handler runs the matching message, and onTouchEvent
     * reads them to decide which loops to start or stop.
     */
    private boolean sweepComplete;
    private boolean sweepEmpty;
    private boolean ringFull;
    private boolean ringEmpty;

    private int sweepStep = 5;

    private String text = "";


    private CircleProcessListener listener;

    private static final int MSG_SWEEP_FORWARD = 0;
    private static final int MSG_SWEEP_BACKWARD = 1;
    private static final int MSG_RING_EXPAND = 2;
    private static final int MSG_RING_SHRINK = 3;

    /**
     * Delay between ticks; the real rate depends on how fast the main looper redraws.
     */
    private static final long DELAY_MS = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RING_EXPAND:
                    ringFull = (strokeOffset - pressOffset) <= 0;
                    if (!ringFull) {
                        pressOffset += 0.5;
                        invalidate();
                        sendEmptyMessageDelayed(MSG_RING_EXPAND, DELAY_MS);
                    } else {
                        removeMessages(MSG_RING_EXPAND);
                    }
                    break;
                case MSG_RING_SHRINK:
                    ringEmpty = (pressOffset <= 0);
                    if (!ringEmpty) {
                        pressOffset -= 0.5;
                        invalidate();
                        sendEmptyMessageDelayed(MSG_RING_SHRINK, DELAY_MS);
                    } else {
                        removeMessages(MSG_RING_SHRINK);
                    }
                    break;
                case MSG_SWEEP_FORWARD:
                    // The listener hears onSweepFinished once, on the tick after the angle reaches
                    // 360, and the forward loop then stops.
                    sweepComplete = (sweepAngle == 360);
                    if (sweepComplete) {
                        if (listener != null) {
                            listener.onSweepFinished();
                        }
                        removeMessages(MSG_SWEEP_FORWARD);
                    } else {
                        sweepAngle += sweepStep;
                        invalidate();
                        sendEmptyMessageDelayed(MSG_SWEEP_FORWARD, DELAY_MS);
                    }
                    break;
                case MSG_SWEEP_BACKWARD:
                    // Reaching 0 ends the reverse loop and reports onReverseFinished.
                    sweepEmpty = (sweepAngle == 0);
                    if (!sweepEmpty) {
                        sweepAngle -= sweepStep;
                        invalidate();
                        sendEmptyMessageDelayed(MSG_SWEEP_BACKWARD, DELAY_MS);
                    } else {
                        if (listener != null) {
                            listener.onReverseFinished();
                        }
                        removeMessages(MSG_SWEEP_BACKWARD);
                    }
                    break;
            }
        }
    };

    public CircleProgressButton(Context context) {
        this(context, null);
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads five styled attributes by position in the CircleProgressButton array. Defaults are a
     * transparent fill, a white arc, a 2 dp stroke, black text and 1 sp text. initPaint must run
     * after strokeWidth is read because it derives strokeOffset from it.
     */
    public CircleProgressButton(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray arrays = this.context.obtainStyledAttributes(attrs,
                R.styleable.CircleProgressButton);

        backgroundColor = arrays.getColor(
                0,
                Color.parseColor("#00ffffff"));
        progressColor = arrays.getColor(
                2,
                Color.WHITE);
        strokeWidth = arrays
                .getDimension(3,
                        ScreenUtil.dpToPx(this.context, 2.0F));
        textColor = arrays.getColor(
                4, Color.BLACK);
        textSize = arrays
                .getDimension(1,
                        ScreenUtil.spToPx(this.context, 1.0F));
        arrays.recycle();
        initPaint();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        // Uses the smaller measured side as a square side, so a 300x200 measure becomes 200x200
        // with radius 200/2 - 15 = 85.
        diameter = measureWidth > measureHeight ? measureHeight : measureWidth;
        radius = diameter / 2 - 15;
        setMeasuredDimension(diameter, diameter);
    }

    /**
     * Only zeroes the angle; pending handler messages and status flags are left as they are.
     */
    public void resetSweep() {
        this.sweepAngle = 0;
        invalidate();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Consumes every touch event. Press restarts a finished sweep from 0, cancels any reverse and
     * runs the forward sweep. Release or cancel stops the forward sweep where it is, starts the
     * reverse unless the sweep completed, and calls performClick so click handling and
     * accessibility still see a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (sweepComplete) {
                    sweepAngle = 0;
                }
                if (!ringEmpty) {
                    handler.sendEmptyMessage(MSG_RING_SHRINK);
                }
                handler.sendEmptyMessage(MSG_RING_EXPAND);
                if (!sweepEmpty) {
                    if (listener != null) {
                        listener.onTouchDown();
                    }
                    handler.removeMessages(MSG_SWEEP_BACKWARD);
                }
                handler.sendEmptyMessage(MSG_SWEEP_FORWARD);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!ringFull) {
                    handler.sendEmptyMessage(MSG_RING_EXPAND);
                }
                handler.sendEmptyMessage(MSG_RING_SHRINK);
                if (!sweepComplete) {
                    if (listener != null) {
                        listener.onTouchUp();
                    }
                    handler.sendEmptyMessage(MSG_SWEEP_BACKWARD);
                }
                handler.removeMessages(MSG_SWEEP_FORWARD);
                performClick();
                return true;
        }
        return true;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeOffset = strokeWidth / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view centre so the arc, disc and text below are laid out around
        // (0,0).
        canvas.translate(viewWidth / 2f, viewHeight / 2f);
        // draw progress arc
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds.set(-radius + strokeOffset, -radius + strokeOffset, radius
                - strokeOffset, radius - strokeOffset);
        // -90 degrees is the top, so the arc grows clockwise from twelve o'clock.
        canvas.drawArc(arcBounds, -90f, sweepAngle, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // Drawn after the arc, so at pressOffset 0 the disc covers the arc's band from radius -
        // strokeWidth to radius, and shrinking it uncovers the outer part.
        canvas.drawCircle(0, 0, radius - pressOffset, paint);
        // draw centered text
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.getTextBounds(text, 0, text.length(), textBounds);

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Puts the text's vertical middle on the centre line; ascent -28 and descent 8 give a
        // baseline of 10.
        int baseLine = -(fm.ascent + fm.descent) / 2;

        canvas.drawText(text, 0, baseLine, paint);

    }

    public void setCircleProcessListener(CircleProcessListener listener) {
        this.listener = listener;
    }

    public interface CircleProcessListener {
        void onSweepFinished();

        void onTouchUp();

        void onReverseFinished();

        void onTouchDown();
    }
}
