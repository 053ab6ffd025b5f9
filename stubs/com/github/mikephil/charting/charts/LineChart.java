/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting, 2.x API; not served).
 * It holds the LineData it is given and draws it plainly: the lines with their points over the
 * x labels, the left axis range, a window of about (x count / minimum x scale) labels that a
 * horizontal drag scrolls, and a tap that reports the nearest point to the listener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class LineChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private OnChartValueSelectedListener selectedListener;
    private String description = "Description";
    private String noDataTextDescription;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean highlightPerDragEnabled = true;
    private boolean drawGridBackground = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    /** How many times the x range is wider than the view: x count / scaleX labels are in view. */
    private float scaleX = 1f;
    /** The x index at the left edge of the view. */
    private float lowestVisibleX;
    private float downX;
    private float lastX;
    private boolean dragged;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectedListener = listener;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Only stored here: a drag stops when the finger lifts, while MPAndroidChart keeps scrolling
     * and slows down by this coefficient.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Only stored here, like setPinchZoom: this chart has no pinch or double-tap zoom, while
     * MPAndroidChart zooms by gesture when scaling is on.
     */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * Only stored here; no highlight is ever drawn, while MPAndroidChart draws one for a selected
     * value.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /**
     * The legend is returned but never drawn here, unlike MPAndroidChart, which draws it by
     * default.
     */
    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * Never drawn here; MPAndroidChart draws the right axis while it is enabled, which it is by
     * default.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The chart is zoomed in at least this far: x count / scaleX labels fit in the view. */
    public void setScaleMinima(float scaleX, float scaleY) {
        // scaleY is ignored here; MPAndroidChart applies the y minimum as well.
        this.scaleX = Math.max(1f, Math.max(this.scaleX, scaleX));
        clampWindow();
        invalidate();
    }

    public void setData(LineData data) {
        this.data = data;
        clampWindow();
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Scrolls so that x index xIndex is at the left edge, as far as the data reaches. */
    public void moveViewToX(float xIndex) {
        lowestVisibleX = xIndex;
        clampWindow();
        invalidate();
    }

    public void notifyDataSetChanged() {
        clampWindow();
        invalidate();
    }

    private int xCount() {
        return data == null ? 0 : Math.max(data.getXValCount(), 1);
    }

    private float visibleCount() {
        return Math.max(1f, xCount() / scaleX);
    }

    private void clampWindow() {
        float max = Math.max(0f, xCount() - visibleCount());
        lowestVisibleX = Math.max(0f, Math.min(lowestVisibleX, max));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > dp(8)) dragged = true;
                if (dragged && dragEnabled && getWidth() > 0) {
                    lowestVisibleX -= (event.getX() - lastX) / (getWidth() / visibleCount());
                    clampWindow();
                    invalidate();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) selectNearest(event.getX());
                return true;
            default:
                return true;
        }
    }

    private void selectNearest(float touchX) {
        if (selectedListener == null || getWidth() == 0) return;
        float step = getWidth() / visibleCount();
        // Touch y is ignored and an entry must sit exactly on the tapped x index, with the first
        // data set that has one winning; MPAndroidChart takes the set closest to the touch.
        int xIndex = Math.round(lowestVisibleX + touchX / step - 0.5f);
        List<ILineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getXIndex() == xIndex) {
                    selectedListener.onValueSelected(e, s, new Highlight(xIndex, s));
                    return;
                }
            }
        }
        selectedListener.onNothingSelected();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", w / 2, h / 2, paint);
            if (noDataTextDescription != null) canvas.drawText(noDataTextDescription, w / 2, h / 2 + dp(16), paint);
            return;
        }
        float labelHeight = dp(xAxis.getTextSize()) + dp(6);
        boolean labelsAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = dp(8) + (labelsAtBottom ? 0 : labelHeight);
        float bottom = h - dp(8) - (labelsAtBottom ? labelHeight : 0);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(0, top, w, bottom, paint);
        }
        float yMin = axisLeft.getAxisMinimum(data.getYMin());
        float yMax = axisLeft.getAxisMaximum(data.getYMax());
        if (yMax <= yMin) yMax = yMin + 1;
        float step = w / visibleCount();

        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            List<String> labels = data.getXVals();
            float y = labelsAtBottom ? h - dp(8) : top - dp(6);
            // Here getSpaceBetweenLabels counts the labels skipped; in MPAndroidChart 2.x it is a
            // width in characters, from which the skip is worked out so that labels don't overlap.
            for (int i = 0; i < labels.size(); i += xAxis.getSpaceBetweenLabels() + 1) {
                float x = (i - lowestVisibleX + 0.5f) * step;
                if (x >= 0 && x <= w) canvas.drawText(labels.get(i), x, y, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextSize(dp(axisLeft.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            // Only the ends of the range are labelled here and no grid lines are drawn, while
            // MPAndroidChart draws a set number of labels with grid lines.
            canvas.drawText(formatValue(yMax), dp(2), top + dp(axisLeft.getTextSize()), paint);
            canvas.drawText(formatValue(yMin), dp(2), bottom - dp(2), paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = (e.getXIndex() - lowestVisibleX + 0.5f) * step;
                float y = bottom - (e.getVal() - yMin) / (yMax - yMin) * (bottom - top);
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = (e.getXIndex() - lowestVisibleX + 0.5f) * step;
                float y = bottom - (e.getVal() - yMin) / (yMax - yMin) * (bottom - top);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2, paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
        }
        if (description != null && !description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(9));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, w - dp(4), h - dp(2), paint);
        }
    }

    private static String formatValue(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }
}
