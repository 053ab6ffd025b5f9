/*
 * Keeps one float value that always lies within minValue to maxValue and on the grid minValue + n
 * × step; moveTo is the only place that enforces this and notifies the listener. Drags turn finger
 * distance into whole ticks and pass them through moveTo. onDraw paints the ruler relative to the
 * current value, so the value sits under the centre mark and each tick one step away sits one
 * spacing further out.
 */
package step.tracker.pedometer.stepcounter.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler that is dragged under a fixed centre mark to pick a value between min and
 * max, in steps of step. Every groupCount-th tick is long and labelled: with unit precision the
 * label is the value itself, without it the ticks are sub-units and the label is value /
 * groupCount (tenths of a kilogram labelled in kilograms, inches labelled in feet).
 */
public class RuleView extends View {

    public interface OnValueChangedListener {
        void onValueChanged(float value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minValue = 0f;
    private float maxValue = 100f;
    private float value = 0f;
    private float step = 1f;
    private int groupCount = 10;
    private boolean unitPrecision = true;
    private OnValueChangedListener listener;
    private float lastX;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the range and the value, which the listener is told of. */
    public void setValue(float min, float max, float value, float step, int groupCount) {
        this.minValue = min;
        // A max below min is raised to min, and a step or groupCount that is not positive falls
        // back to 1 or 10.
        this.maxValue = Math.max(min, max);
        this.step = step > 0 ? step : 1f;
        this.groupCount = groupCount > 0 ? groupCount : 10;
        // moveTo clamps and snaps the given value, and it calls the listener even when the value
        // does not change.
        moveTo(value);
        invalidate();
    }

    public void setUnitPrecision(boolean unitPrecision) {
        this.unitPrecision = unitPrecision;
        invalidate();
    }

    private float tickSpacing() {
        return 10 * getResources().getDisplayMetrics().density;
    }

    private void moveTo(float target) {
        float clamped = Math.max(minValue, Math.min(maxValue, target));
        // Snapping counts steps from minValue, not from zero. With min 30, step 0.5 and target
        // 65.3: 35.3 / 0.5 = 70.6, which rounds to 71, so the value becomes 65.5.
        value = minValue + Math.round((clamped - minValue) / step) * step;
        if (listener != null) listener.onValueChanged(value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Stops a scrolling parent from taking over the horizontal drag once it has begun.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left gives a positive count and raises the value, as the ruler
                // slides left under the mark.
                float ticks = (lastX - event.getX()) / tickSpacing();
                // Only whole ticks move the value, and lastX moves by just the distance used, so
                // the remainder carries into the next move. At density 2 a tick is 20 px, so a 50
                // px drag to the left moves 2 steps and leaves 10 px pending.
                if (Math.abs(ticks) >= 1) {
                    float before = value;
                    moveTo(value + (int) ticks * step);
                    lastX -= (int) ticks * tickSpacing();
                    // At either end the clamped value stays the same, so nothing is redrawn,
                    // though lastX still moves.
                    if (before != value) invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 64 dp of height unless the spec or the minimum height says otherwise; the width
        // is whatever the parent offers.
        int wanted = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(wanted, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float centre = getWidth() / 2f;
        float spacing = tickSpacing();
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // Tick offsets from the centre, limited to ticks whose values lie in the range, so the
        // ruler ends at min and max. With value 65.5, min 30 and step 0.5, first is -71, the tick
        // for 30.
        int first = (int) Math.ceil((minValue - value) / step);
        int last = (int) Math.floor((maxValue - value) / step);
        for (int i = first; i <= last; i++) {
            float x = centre + i * spacing;
            if (x < -spacing || x > getWidth() + spacing) continue;
            float tickValue = value + i * step;
            long index = Math.round((tickValue - minValue) / step);
            // Major ticks fall at whole multiples of step × groupCount counted from zero, not from
            // minValue. Rounding the quotient keeps float drift, such as 69.99998, from missing
            // one.
            boolean major = Math.round(tickValue / step) % groupCount == 0;
            paint.setColor(Color.GRAY);
            canvas.drawLine(x, 0, x, (major ? 24 : 12) * density, paint);
            if (major && index >= 0) {
                // Without unit precision, the label is in the larger unit: with step 1 and
                // groupCount 12, the tick at 60 is major and is labelled 5.
                float label = unitPrecision ? tickValue : tickValue / groupCount;
                paint.setColor(Color.DKGRAY);
                canvas.drawText(String.valueOf(Math.round(label)), x, 40 * density, paint);
            }
        }
        // The centre mark is drawn after the ticks so it stays on top.
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(centre, 0, centre, 32 * density, paint);
    }
}
