/*
 * Wraps a bar-chart view in a frame that either fills its bounds or sits inside a horizontal
 * scroll view, and passes data, bubble drawing, touch resets and styling on to it. setStrategy
 * must run first because it builds the inner TrendsInnerBarChart. Until then every forwarding call
 * does nothing and uiProperty reads null. In scrollable mode, setChartData changes the inner
 * chart's layout width to start a new layout pass, while the inner chart works out its own width
 * from the column count. The nested classes hold the data model, the width modes, the drawing
 * callbacks and the pixel-sized style values.
 */
package step.tracker.pedometer.stepcounter.reform.widget.linechart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import android.widget.HorizontalScrollView

class TrendBarChart @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(ctx, attrs, defStyleAttr) {

    /**
     * Width handed to the inner chart's layout params in scrollable mode; it goes up by one on
     * each scrollable setStrategy and setChartData call, so each new value differs from the last.
     */
    private var scrollWidth = 0
    private var innerChart: TrendsInnerBarChart? = null

    /**
     * Each call discards the current inner chart together with its data, bubble drawer and style,
     * so those must be set again afterwards.
     */
    fun setStrategy(value: WidthStrategy) {
        removeAllViews()
        innerChart = TrendsInnerBarChart(context).apply { this.strategy = value }
        if (value == WidthStrategy.FIXED) {
            addView(innerChart, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        } else {
            val scrollView = HorizontalScrollView(context).also { it.isHorizontalScrollBarEnabled = false }
            val container = FrameLayout(context).also {
                scrollView.addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
            }

            // In scrollable mode the inner chart measures its own width, so this value only seeds
            // the params; starting from 0, the prefix increment gives 1.
            container.addView(innerChart, LayoutParams(++scrollWidth, LayoutParams.MATCH_PARENT))
            addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun setChartData(data: ChartData?) {
        Log.d("TrendsInnerBarChart", "setChartData")
        if (data == null) return
        val t = innerChart ?: return
        t.chartData = data
        if (t.strategy == WidthStrategy.FIXED) {
            t.invalidate()
        } else {
            // changing the width forces the inner chart to be laid out again
            val layoutParams = t.layoutParams
            // The postfix increment gives the chart the current count and then moves the field on,
            // for example 1 here and 2 on the next call.
            layoutParams.width = scrollWidth++
            t.layoutParams = layoutParams
        }
    }

    fun setBubbleDrawer(draw: IBubbleDraw?) {
        innerChart?.setBubbleDrawer(draw)
    }

    fun resetTouchState() {
        innerChart?.resetTouchState()
    }

    val uiProperty: ChartUiProperty? get() = innerChart?.uiProperty
    fun setUiProperty(upt: ChartUiProperty) {
        innerChart?.uiProperty = upt
    }

    /**------------------------------------------------------------------------------------------ Data Model */
    class ChartData {
        var position = -1
        var label: String = ""
        var visible = true

        var columns: List<ColumnBean>? = null
    }

    class ColumnBean {
        var title: String? = null
        var subtitle: String? = null
        var value = 0f
        var weight = 0f
        var payload: Any? = null
    }

    /** The width of Inner [TrendBarChart] Content */
    enum class WidthStrategy {
        /** 无需滚动 */
        FIXED,

        /** 可横向滚动 */
        SCROLLABLE
    }

    interface ChartDrawDelegate {
        fun drawChart(canvas: Canvas?, uiProperty: ChartUiProperty?, data: ChartData?)
    }

    interface IBubbleDraw {
        /** 在 canvas 上为选中的 Column 画气泡 */
        fun drawBubble(
            selected: ColumnBean?,
            canvas: Canvas?, x: Float, y: Float, radius: Float
        )
    }

    /**
     * Holds colours, typefaces and sizes; each size is converted from dp to pixels once, using the
     * density read when the object is constructed.
     */
    class ChartUiProperty(private val context: Context) {
        private fun dpToPxInt(value: Int): Int {
            return (value * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        /**
         * Adds 0.5 without rounding, so 6 dp at density 2 gives 12.5 px.
         */
        private fun dpToPxFloat(value: Int): Float {
            return value * context.resources.displayMetrics.density + 0.5f
        }

        var barColor = Color.parseColor("#0bdab5")

        var highlightColor = Color.parseColor("#32c2f0")
        var bubbleColor = Color.parseColor("#80b9c5d6")

        var axisColor = Color.parseColor("#b9c5d6")
        var gridColor = axisColor

        var dividerColor = Color.parseColor("#b3f2f2f2")
        var gridBackgroundColor = dividerColor

        var cornerRadius = dpToPxFloat(6)

        var textColor = Color.parseColor("#ff808080")
        var selectedColor = Color.parseColor("#00bea2")

        var labelMargin = dpToPxInt(10)
        var labelTypeface: Typeface? = null
        var labelPadding = dpToPxInt(10)
        var hintColor = Color.parseColor("#ff9b9b9b")
        var valueTypeface: Typeface? = null
        var highlightTextColor = Color.parseColor("#ffffffff")
        var accentColor = Color.parseColor("#00c7aa")
        var labelTextSize = dpToPxFloat(8)
        var leftPadding = dpToPxInt(6)
        var rightPadding = dpToPxInt(30)
        var topPadding = dpToPxInt(30)
        var bottomPadding = dpToPxInt(30)
        var tickLength = dpToPxInt(10)
        var barWidth = dpToPxInt(6)
        var barSpacing = dpToPxInt(40)
        var strokeWidth = dpToPxInt(5); var bubbleSize = dpToPxInt(50)
    }
}
