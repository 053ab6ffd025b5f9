/*
 * Draws the bar chart and routes touches by handing both jobs to a drawer and a touch handler that
 * are rebuilt whenever strategy is set. In fixed mode the view measures like a plain view; in
 * scrollable mode its width follows the column count. The visible rectangle tracks the view size
 * and is passed along with every touch event.
 */
package step.tracker.pedometer.stepcounter.reform.widget.linechart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart.ChartUiProperty
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart.IBubbleDraw
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart.WidthStrategy

class TrendsInnerBarChart @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(ctx, attrs, defStyleAttr) {
    private val tag = TrendsInnerBarChart::class.java.simpleName

    var chartData: TrendBarChart.ChartData? = null
    /**
     * The property's default value does not run this setter, so the drawer and touch handler stay
     * null, and nothing is drawn, until strategy is assigned; reassigning it also drops any bubble
     * drawer set before.
     */
    var strategy: WidthStrategy = WidthStrategy.FIXED
        set(value) {
            field = value
            touchDelegate = ChartTouchDelegateImpl(this)
            drawer = ChartDrawDefaultImpl(value == WidthStrategy.SCROLLABLE, touchDelegate)
        }

    var uiProperty = ChartUiProperty(ctx)
    private val visibleRect = Rect()
    private var touchDelegate: ChartTouchDelegateImpl? = null
    private var drawer: ChartDrawDefaultImpl? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Log.d(tag, "onMeasure")
        if (strategy == WidthStrategy.FIXED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // With density 2 and the default paddings, 3 columns give 60 + 60 + 3×80 + 2×10 = 380
            // px.
            val size = chartData?.columns?.size ?: 0
            setMeasuredDimension(
                uiProperty.rightPadding +
                        uiProperty.topPadding +
                        uiProperty.barSpacing * size +
                        if (size > 1) uiProperty.strokeWidth * (size - 1) else 0,
                getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        visibleRect[0, 0, width] = height
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        Log.d(tag, "onDraw")
        drawer?.drawChart(canvas, uiProperty, chartData)
    }

    fun resetTouchState() {
        touchDelegate?.reset()
    }

    fun setBubbleDrawer(draw: IBubbleDraw?) {
        drawer?.bubbleDraw = draw
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Falls back to the default handling only when no touch handler exists yet.
        return touchDelegate?.onTouchEvent(event, visibleRect) ?: super.onTouchEvent(event)
    }
}
