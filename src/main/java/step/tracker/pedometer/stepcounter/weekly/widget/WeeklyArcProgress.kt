/*
 * Draws a weekly gauge of seven arc segments on an open circle, with the first segments coloured
 * as completed days and an "N/7" count and a hint line inside. Setting the count or the hint
 * redraws the view. onMeasure cuts the height off where the circle's bottom gap begins. onDraw
 * rotates the canvas only while drawing the arcs, then draws the text with one shared paint whose
 * alignment and colour change between calls.
 */
package step.tracker.pedometer.stepcounter.weekly.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

class WeeklyArcProgress : View {
    private val arcRect = RectF()
    val circlePaint = Paint() // 圆的画笔


    var completeColor = Color.BLACK    // 完成区域的颜色
    var unCompleteColor = Color.BLACK   // 未完成区域的颜色
    var totalTextColor = Color.BLACK // "/7" 颜色
    var goalReachedColor = Color.BLACK // 目标圆满完成时提示的文本颜色


    private val textBounds = Rect()
    val todayTextPaint = Paint()
    private var completeDayText = "4"

    val totalTextPaint = Paint()
    private val suffixText = "/7"

    private var hintText: String = "Goal Reached"

    fun setHintText(text: String) {
        hintText = text
        invalidate()
    }

    /**
     * Each segment spans 42 * 5 / 6 = 35 degrees and each gap spans 35 / 6 ≈ 5.83 degrees, so
     * seven segments and six gaps cover 280 degrees, from 80 to 360.
     */
    private var angleStep = 42.0f * 5 / 6 / 6
    private var arcLength = 42.0f * 5 / 6
    private var completeDayCount = 4
    /**
     * Segments whose index is below the count use completeColor, so a count of 0 or less fills
     * none and a count of 7 or more fills all.
     */
    fun setCompleteDayCount(day: Int) {
        completeDayCount = day
        completeDayText = day.toString()
        invalidate()
    }

    fun getRectF(): RectF {
        return arcRect
    }

    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttributes(attrs, defStyle)
    }

    private fun initAttributes(attrs: AttributeSet?, defStyle: Int) {

        // Resource colours replace the black defaults. The number's paint takes completeColor only
        // here, so later changes to completeColor recolour the arcs but not the number.
        completeColor = resources.getColor(R.color.weekly_main_bg_color)
        unCompleteColor = resources.getColor(R.color.black_alpha_22)
        totalTextColor = resources.getColor(R.color.black_alpha_40)
        goalReachedColor = resources.getColor(R.color.black_alpha_59)


        circlePaint.style = Paint.Style.STROKE
        circlePaint.isAntiAlias = true
        circlePaint.strokeWidth = ScreenUtil.dpToPx(context, 5f).toFloat()


        todayTextPaint.isAntiAlias = true
        todayTextPaint.textSize = ScreenUtil.spToPx(context, 33f).toFloat()
        todayTextPaint.color = completeColor

        totalTextPaint.isAntiAlias = true
        totalTextPaint.textSize = ScreenUtil.spToPx(context, 13f).toFloat()


    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec) - circlePaint.strokeWidth
        val angle = 50.0
        // The height is the radius plus how far the 50-degree gap edges lie below the centre; for
        // a 200 px width that is 100 + 100 × sin 50° ≈ 176.
        val height = width.toDouble() / 2 + width / 2 * Math.sin(Math.toRadians(angle))
        setMeasuredDimension(width.toInt(), height.toInt())
    }

    private fun measureTextWidth(paint: Paint, text: String) : Int {
        paint.getTextBounds(text, 0, text.length, textBounds)
        return textBounds.width()
    }


    private fun measureTextHeight(paint: Paint, text: String) : Int {
        paint.getTextBounds(text, 0, text.length, textBounds)
        return textBounds.height()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width - circlePaint.strokeWidth
        val height = getWidth() - circlePaint.strokeWidth

        canvas.save()
        // Rotating by 50 degrees about the centre of a width-sized square turns the 0–80 degree
        // gap left by the arcs into 50–130, centred on the bottom.
        canvas.rotate(50.0f, (getWidth() / 2).toFloat(), (getWidth() / 2).toFloat())
        arcRect[circlePaint.strokeWidth / 2, circlePaint.strokeWidth / 2 + 5, width] = height
        for (index in 0 until 7) {
            if (index < completeDayCount) {
                circlePaint.color = completeColor
            } else {
                circlePaint.color = unCompleteColor
            }
            canvas.drawArc(
                arcRect,
                80.0f + index * arcLength + index * angleStep,
                arcLength,
                false,
                circlePaint
            )
        }

        canvas.restore()

        val todayWidth = measureTextWidth(todayTextPaint, completeDayText)
        val totalWidth = measureTextWidth(totalTextPaint, suffixText)

        // This is reset on each draw because the hint below leaves this paint centre-aligned.
        totalTextPaint.textAlign = Paint.Align.LEFT
        // The number starts half of both widths left of centre and the suffix starts half the
        // number's width right of centre; both use the vertical centre as their baseline.
        canvas.drawText(completeDayText, (getWidth() / 2).toFloat() - todayWidth / 2 - totalWidth / 2, (getHeight() / 2).toFloat(), todayTextPaint)

        totalTextPaint.color = totalTextColor
        canvas.drawText(suffixText, ((getWidth() / 2) + todayWidth / 2).toFloat(), (getHeight() / 2).toFloat(), totalTextPaint)

        totalTextPaint.textAlign = Paint.Align.CENTER
        totalTextPaint.color = goalReachedColor
        // The hint's baseline sits below the centre by the number's text height plus 10 dp.
        canvas.drawText(hintText,
            (getWidth() / 2).toFloat(),
            (getHeight() / 2 + measureTextHeight(todayTextPaint, completeDayText)).toFloat() + ScreenUtil.dpToPx(context, 10f),
            totalTextPaint)
    }
}
