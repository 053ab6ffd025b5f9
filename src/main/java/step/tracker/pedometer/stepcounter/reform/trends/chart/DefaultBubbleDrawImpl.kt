/*
 * Draws the selection bubble for a TrendBarChart column. It draws a dashed vertical line from
 * startY to endY, then a gradient rounded box centred on x above startY with a pointer below it.
 * Inside the box it draws two centred text lines taken from the column's TrendsBubbleExtra
 * payload. One textPaint is switched between a small style and a large style, so each measure and
 * each draw follows the matching apply call.
 */
package step.tracker.pedometer.stepcounter.reform.trends.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart
import step.tracker.pedometer.stepcounter.utils.ColorUtils
import step.tracker.pedometer.stepcounter.utils.FontHelper

/**
 * colorEnd defaults to colorStart, which gives a flat single-colour gradient.
 */
class DefaultBubbleDrawImpl(
    private val context: Context?,
    private val colorStart: Int,
    private val colorEnd: Int = colorStart
) : TrendBarChart.IBubbleDraw {

    private val linePaint = Paint()
    var fillPaint = Paint()
    var textPaint = Paint()

    val bubbleRect = RectF()
    val titleBounds = Rect()
    val valueBounds = Rect()
    val pointerPath = Path()

    /**
     * Computed once from the context density; short text never makes the bubble narrower than
     * this.
     */
    var minBubbleWidth = dp(60)

    init {
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true
        linePaint.color = ColorUtils.interpolateColor(
            colorStart, colorEnd, 0.5f
        )
        linePaint.style = Paint.Style.STROKE
        linePaint.strokeWidth = dp(1).toFloat()
    }

    override fun drawBubble(bean: TrendBarChart.ColumnBean?, canvas: Canvas?, x: Float, startY: Float, endY: Float) {
        // Draws nothing, not even the dashed line, unless the payload is a TrendsBubbleExtra, the
        // canvas exists and both text lines are set.
        val extra = bean?.payload as? TrendsBubbleExtra ?: return
        if (canvas == null) return

        val title = extra.title
        val value = extra.subtitle
        if (title == null || value == null) return

        val dashPath = DashPathEffect(floatArrayOf(10f, 10f), 1f)
        linePaint.pathEffect = dashPath
        pointerPath.reset()
        pointerPath.moveTo(x, startY)
        pointerPath.lineTo(x, endY)
        canvas.drawPath(pointerPath, linePaint)

        applyLightTextStyle()
        textPaint.getTextBounds(title, 0, title.length, titleBounds)
        applyHighlightTextStyle()
        textPaint.getTextBounds(value, 0, value.length, valueBounds)

        val verticalPadding = dp(5)
        val spacing = dp(8)
        val pointerHeight = dp(8)
        val pointerWidth = dp(15)

        // At density 2 with title bounds 40x10 and value bounds 80x20 px: height is 10+20+36 = 66
        // and width is max(80+40, 120) = 120. With x = 100 and startY = 300 the box spans 40..160
        // by 218..284.
        val bubbleHeight = titleBounds.height() + valueBounds.height() + dp(18)
        val bubbleWidth = maxOf(maxOf(titleBounds.width(), valueBounds.width()) + dp(20), minBubbleWidth)

        // Halves are taken in whole pixels before converting to float
        val halfBubbleWidth = (bubbleWidth / 2).toFloat()
        val bubbleBottom = startY - spacing
        val bubbleTop = startY - bubbleHeight - spacing
        val bubbleLeft = x - halfBubbleWidth
        val bubbleRight = halfBubbleWidth + x
        bubbleRect.set(bubbleLeft, bubbleTop, bubbleRight, bubbleBottom)
        val radius = dp(2).toFloat()
        val backgroundShader = LinearGradient(
            bubbleRect.left, 0f, bubbleRect.right, 0f,
            colorStart, colorEnd, Shader.TileMode.CLAMP
        )
        // The gradient spans the bubble's own left and right edges, so it is rebuilt for each x;
        // the pointer reuses this paint.
        fillPaint.shader = backgroundShader
        canvas.drawRoundRect(bubbleRect, radius, radius, fillPaint)

        pointerPath.reset()
        val pointerHalfWidth = (pointerWidth / 2).toFloat()
        pointerPath.moveTo(x - pointerHalfWidth, bubbleRect.bottom)
        pointerPath.lineTo(pointerHalfWidth + x, bubbleRect.bottom)
        // pointerHeight equals spacing, so the tip lands exactly on startY (284 + 16 = 300 in the
        // example above).
        pointerPath.lineTo(x, bubbleRect.bottom + pointerHeight.toFloat())
        pointerPath.close()
        canvas.drawPath(pointerPath, fillPaint)

        applyLightTextStyle()
        // The title baseline is 5 dp plus its height below the top, and the value baseline adds
        // the same for itself (238, then 268 in the example above).
        val titleY = bubbleRect.top + verticalPadding + titleBounds.height()
        canvas.drawText(title, 0, title.length, x, titleY, textPaint)

        applyHighlightTextStyle()
        val valueY = titleY + verticalPadding + valueBounds.height()
        canvas.drawText(value, 0, value.length, x, valueY, textPaint)
    }

    private fun applyLightTextStyle() {
        textPaint.color = Color.parseColor("#e6ffffff")
        textPaint.textSize = dp(8).toFloat()
        textPaint.typeface = Typeface.DEFAULT
    }

    private fun applyHighlightTextStyle() {
        textPaint.color = Color.parseColor("#ffffff")
        textPaint.textSize = dp(18).toFloat()
        context?.let {
            val typeFace = FontHelper.loadTypeface(it, "fonts/bebas.ttf")
            textPaint.typeface = typeFace
        }
    }

    /**
     * With a null context the density falls back to 0 and every result is 0. Adding 0.5 before
     * truncating rounds to nearest, e.g. 15 at density 2.625 gives 39.
     */
    private fun dp(value: Int): Int {
        val scale = context?.resources?.displayMetrics?.density ?: 0f
        return (value * scale + 0.5f).toInt()
    }
}
