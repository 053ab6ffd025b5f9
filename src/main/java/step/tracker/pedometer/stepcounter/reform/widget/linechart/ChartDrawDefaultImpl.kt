/*
 * Draws a bar chart of ChartData columns onto a Canvas as a ChartDrawDelegate, taking colors,
 * paddings and sizes from ChartUiProperty. drawChart scales every bar against the largest value
 * and lays the bars out left to right with strokeWidth gaps. For each column it may draw a faded
 * weight bar, then the value bar, a subtitle above it and a title with an optional dot below. It
 * reads the shared ChartTouchDelegateImpl's touch point and bubble flag, writes the touched
 * column's span into its bubbleBounds, and leaves bubble painting to the optional bubbleDraw.
 * Paints and rects are reused across frames and reset before each use.
 */
package step.tracker.pedometer.stepcounter.reform.widget.linechart

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextUtils
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart.ChartData
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart.ChartDrawDelegate
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart.ChartUiProperty
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart.ColumnBean
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart.IBubbleDraw

/**
 * When useFixedWidth is set, every bar is barSpacing wide instead of sharing the available width;
 * with a null touchDelegate no bubble is ever drawn.
 */
class ChartDrawDefaultImpl(
    private val useFixedWidth: Boolean,
    private val touchDelegate: ChartTouchDelegateImpl?
) :
    ChartDrawDelegate {

    /**
     * 柱状图的画笔
     */
    var columnPaint: Paint = Paint()

    /**
     * 移动指示器气泡的绘制
     */
    var bubbleDraw: IBubbleDraw? = null

    /**
     * 文本画笔
     */
    var textPaint: Paint = Paint()
    /**
     * 圆点画笔
     */
    var dotPaint: Paint = Paint()

    /**
     * 数据矩形
     */
    private val columnRect = RectF()

    /**
     *包裹所有柱状图的矩形
     */
    private val chartRect = RectF()

    /**
     * 文本的bounds
     */
    private val textBounds = Rect()

    /**
     * Only dotPaint keeps this setup, because columnPaint is reset before every bar and gets its
     * FILL style again there.
     */
    init {
        columnPaint.style = Paint.Style.FILL
        dotPaint.style = Paint.Style.FILL
        dotPaint.isAntiAlias = true
    }

    override fun drawChart(canvas: Canvas?, property: ChartUiProperty?, data: ChartData?) {
        // Nothing is drawn when any argument is null or there are no columns.
        if (canvas == null || property == null || data == null) return
        val columns = data.columns
        if (columns == null || columns.isEmpty()) return
        // The chart rect is set to the whole canvas on every draw, so it follows size changes.
        chartRect[0f, 0f, canvas.width.toFloat()] =
            canvas.height.toFloat()
        val totalGrid: Int = columns.size

        //背景View的矩形宽度
        val chartW = chartRect.width() - property.rightPadding - property.topPadding
        //背景View的矩形高度
        val chartH = chartRect.height() - property.bottomPadding - property.leftPadding - property.bubbleSize

        // max is the tallest quantity to fit: per column the value, or the weight when the weight
        // is larger and data.visible is false. For example, value 3000 and weight 5000 give 5000
        // when not visible and 3000 when visible; max stays 0 if every quantity is 0.
        var max = 0f
        // 计算最大的Y值，以此确定在背景矩阵上的长短
        columns.forEachIndexed { _, column ->
            val value = if (column.value > column.weight || data.visible) column.value
                else column.weight
            if (max < value) {
                max = value
            }
        }
        // right is the left edge of the current bar and advances by columnW plus strokeWidth per
        // column; with shared width, chartW 700, strokeWidth 20 and 7 columns give (700 - 6*20)/7
        // ≈ 82.9 per bar.
        var right = chartRect.left + property.rightPadding
        //柱状图宽度
        val columnW =  if (useFixedWidth) property.barSpacing.toFloat()

            else (chartW - if (totalGrid <= 1) 0f else property.strokeWidth.toFloat() * (totalGrid - 1)) / totalGrid

        // 开始绘制图形
        for (childId in 0 until totalGrid) {
            val cb = columns[childId]

            // 绘制过去的值
            if(!data.visible && cb.weight > cb.value) {
                // When weight exceeds value and data.visible is false, a background bar scaled to
                // the weight is drawn first so the value bar paints over it; with max 0 its height
                // is 0, which avoids dividing by zero.
                val _value = if (max > 0) (cb.weight / max * chartH).toInt() else 0
                columnRect[right, property.bubbleSize + chartH - _value, right + columnW] = chartRect.bottom - property.bottomPadding

                // 背景阴影
                val weightColors = LinearGradient(
                    columnRect.left, columnRect.top,
                    columnRect.left, columnRect.bottom,
                    property.dividerColor, property.gridBackgroundColor, Shader.TileMode.CLAMP
                )
                // reset clears style and shader together, so FILL must be set again before the new
                // gradient is applied.
                columnPaint.reset()
                columnPaint.style = Paint.Style.FILL
                columnPaint.shader = weightColors
                canvas.drawRoundRect(columnRect, property.cornerRadius, property.cornerRadius, columnPaint)
            }

            // 绘制矩形
            val colorStartE = cb.value
            // Heights scale linearly and are truncated to whole pixels: max 5000, chartH 400 and
            // value 3000 give 240, so the bar top y is 240 above bubbleSize + chartH, while the
            // bottom is always chartRect.bottom minus bottomPadding.
            val value = if (max > 0) (cb.value / max * chartH).toInt() else 0
            val y = property.bubbleSize + chartH - value
            columnRect[right, y, right + columnW] = chartRect.bottom - property.bottomPadding
            // A column is finished when data.visible is set or value reaches weight; a zero value
            // uses bubbleColor at both ends, finished bars fade from barColor to highlightColor,
            // and the rest fade from axisColor to gridColor.
            val isFinish = data.visible || (colorStartE >= cb.weight)
            // 值为0、已完成、未完成分别使用不同的渐变色
            val colors = LinearGradient(
                columnRect.left, columnRect.top, columnRect.left, columnRect.bottom,
                if(cb.value == 0f) property.bubbleColor else if(isFinish) property.barColor else property.axisColor,
                if(cb.value == 0f) property.bubbleColor else if (isFinish) property.highlightColor else property.gridColor,
                Shader.TileMode.CLAMP)
            columnPaint.reset()
            columnPaint.style = Paint.Style.FILL
            columnPaint.shader = colors
            canvas.drawRoundRect(columnRect, property.cornerRadius, property.cornerRadius, columnPaint)

            // The column at data.position uses the selected colors for its labels and gets the
            // accent dot.
            val isTouchingOn = data.position == childId
            val tickCenter = right + columnW / 2

            if(cb.subtitle != null) {
                drawValueLabel(canvas,property,cb,y,tickCenter,isTouchingOn)
            }
            if(cb.title != null) {
                drawHighlightLabel(canvas,data,property,cb,tickCenter,isTouchingOn)
            }

            // The bubble belongs to the column whose span, widened by half a strokeWidth on each
            // side, contains the touch x; that span goes into bubbleBounds so the touch delegate
            // can tell when the finger leaves this column.
            if(touchDelegate != null && touchDelegate.isBubbleVisible
                && touchDelegate.touchPoint.x > right - property.strokeWidth / 2
                && touchDelegate.touchPoint.x < columnRect.right + property.strokeWidth / 2) {
                touchDelegate.bubbleBounds[right - property.strokeWidth / 2, 0f, columnRect.right + property.strokeWidth / 2] = 1f
                // 绘制移动指示器气泡
                drawBubble(cb,canvas,tickCenter,property.bubbleSize.toFloat(), y)
            }
            right += property.strokeWidth.toFloat() + columnW
        }
    }


    /**
     * Draws the subtitle centered over the bar with its baseline barWidth above the bar top, using
     * labelMargin as the text size.
     */
    private fun drawValueLabel(canvas:Canvas,property: ChartUiProperty,cb:ColumnBean,y:Float,tickCenter:Float,isTouchingOn:Boolean) {
        resetTextPaint()
        textPaint.color = if(isTouchingOn) property.selectedColor else property.textColor
        textPaint.textSize = property.labelMargin.toFloat()
        if(property.labelTypeface != null) {
            textPaint.typeface = property.labelTypeface
        }
        canvas.drawText(cb.subtitle, tickCenter, y - property.barWidth, textPaint)
    }

    private fun drawHighlightLabel(canvas:Canvas,data:ChartData,property: ChartUiProperty,cb:ColumnBean,tickCenter:Float,isTouchingOn:Boolean) {
        // When this column is touched, a non-empty data.label replaces the column title.
        val textSubtitle = if(isTouchingOn) if(!TextUtils.isEmpty(data.label)) data.label else cb.title else cb.title
        resetTextPaint()
        textPaint.color = if (isTouchingOn) property.highlightTextColor else property.hintColor
        textPaint.textSize = property.labelPadding.toFloat()
        if(property.valueTypeface != null) {
            textPaint.typeface = property.valueTypeface
        }
        textPaint.getTextBounds(textSubtitle, 0, textSubtitle?.length ?: 0, textBounds)

        val fontMetrics = textPaint.fontMetrics
        // The accent dot, with radius labelTextSize, sits below the bars at tickLength plus an
        // offset taken from the font metrics and 6 pixels.
        if (isTouchingOn) {
            dotPaint.color = property.accentColor
            canvas.drawCircle(
                tickCenter, chartRect.bottom - property.bottomPadding + property.tickLength +
                        (fontMetrics.ascent - fontMetrics.top + (fontMetrics.bottom - fontMetrics.ascent) / 2 + 6), property.labelTextSize, dotPaint
            )
        }
        // The baseline is tickLength plus descent minus top below the bars' bottom, so the text's
        // top edge lands descent below that tick point.
        canvas.drawText(textSubtitle ?: "",tickCenter,
            chartRect.bottom - property.bottomPadding + property.tickLength +
                    (fontMetrics.descent - fontMetrics.top), textPaint)
    }

    /**
     * Clears the color, size and typeface left by the previous label and restores centering and
     * anti-aliasing.
     */
    private fun resetTextPaint() {
        textPaint.reset()
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true
    }
    /**
     * Does nothing when no bubbleDraw is set; left receives the bar's center x and top the
     * bubbleSize.
     */
    private fun drawBubble(cb: ColumnBean,canvas: Canvas,left: Float,top: Float,y: Float) {
        if (bubbleDraw == null) return
        bubbleDraw!!.drawBubble(cb, canvas, left, top, y)
    }
}
