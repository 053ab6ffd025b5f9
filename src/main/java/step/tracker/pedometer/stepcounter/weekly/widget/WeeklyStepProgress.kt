/*
 * Draws seven circular progress rings in a row, one per step entry, with each entry's label inside
 * its ring and a weekday name beneath. The constructors run init, which builds the paints and
 * caches the text heights that onMeasure and onDraw rely on. setDatas stores the list and
 * invalidates the view. onDraw then spaces seven equal rings with eight equal gaps across the
 * width, and draws nothing unless the list has at least seven entries.
 */
package step.tracker.pedometer.stepcounter.weekly.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.ScreenUtil
import step.tracker.pedometer.stepcounter.weekly.bean.Step

class WeeklyStepProgress: View {


    /**
     * Assigning this directly does not redraw the view; setDatas does.
     */
    var data: List<Step>? = null

    private val arcPaint: Paint = Paint()
    private lateinit var valuePaint: TextPaint
    private lateinit var dayPaint: TextPaint
    private val arcRect = RectF()
    private var progressColor = Color.RED
    private var trackColor = Color.BLACK
    private var valueTextHeight = 0
    private var dayTextHeight = 0
    private val dayNames = arrayOf("Sun","Mon","Tue","Wed","Thur","Fri","Sat")
    private val textBounds = Rect()

    fun setDatas(datas: List<Step>?) {
        this.data = datas
        invalidate()
    }

    private fun measureTextHeight(paint: Paint, text: String) : Int {
        paint.getTextBounds(text, 0, text.length, textBounds)
        return textBounds.height()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Height is the 35dp ring row plus an 11dp gap plus one day label; width is taken straight
        // from the parent's spec.
        var height = ScreenUtil.dpToPx(context, 35f ).let {
            var h = it
            h += ScreenUtil.dpToPx(context, 11f)
            h += measureTextHeight(dayPaint, "Mon")
            h
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        valuePaint = TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.CENTER
            textSize = ScreenUtil.spToPx(context, 10f).toFloat()
            color = Color.WHITE
        }

        dayPaint = TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.CENTER
            textSize = ScreenUtil.spToPx(context, 9f).toFloat()
            color = resources.getColor(R.color.color_b2c3ce)
        }

        progressColor = resources.getColor(R.color.weekly_main_bg_color)
        trackColor = resources.getColor(R.color.black_alpha_11)

        valueTextHeight = measureTextHeight(valuePaint, "18k")
        dayTextHeight = measureTextHeight(valuePaint, "Mon")
        configureArcPaint()
    }

    private fun configureArcPaint() {
        arcPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            // onDraw shrinks the ring by this width and insets it by half, keeping the stroke
            // inside the 35dp row.
            strokeWidth = ScreenUtil.dpToPx(context, 3f ).toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var itemH = ScreenUtil.dpToPx(context, 35f )
        // Both sides of the ring rect come out as 35dp minus one stroke, so the ring is a circle.
        // If 35dp is 105 px and the stroke is 9 px, itemW is 96; on a 1080 px view gap is (1080 −
        // 672) / 8 = 51.
        var itemW = ScreenUtil.dpToPx(context, 35f ) - arcPaint.strokeWidth
        val right = 7
        var gap: Float = (width - right * itemW) / (right + 1).toFloat()

        data?.let { dataList ->
            if (dataList.size > 0 && dataList.size >= 7) {
                for (i in 0..6) {
                    var x: Float = gap * (i + 1) + itemW * i
                    arcRect.left = x
                    arcRect.top = arcPaint.strokeWidth / 2
                    arcRect.right = x + itemW
                    arcRect.bottom = itemH - arcPaint.strokeWidth / 2

                    // Progress above 100 is clamped so the sweep never passes a full circle.
                    val percent = dataList[i].progress.let {
                        if (it > 100) {
                            100
                        } else {
                            it
                        }
                    }
                    // Progress 45 gives 162°: the progress arc sweeps clockwise from the top
                    // (270°) and the track covers the other 198°.
                    val drawPercent = percent * 360 / 100f
                    // A met goal becomes a filled disc with white text. Colors and style are set
                    // in each branch because all seven items share these paints.
                    if (percent == 100) {
                        valuePaint.color = Color.WHITE
                        arcPaint.color = progressColor
                        arcPaint.style = Paint.Style.FILL
                        canvas.drawArc(arcRect, 0f, 360f, true, arcPaint)
                    } else {
                        valuePaint.color = progressColor

                        arcPaint.style = Paint.Style.STROKE
                        arcPaint.color = progressColor
                        canvas.drawArc(arcRect, 270f, drawPercent.toFloat(), false, arcPaint)

                        arcPaint.color = trackColor
                        canvas.drawArc(arcRect, (270 + drawPercent).toFloat(), (360 - drawPercent).toFloat(), false, arcPaint)
                    }

                    // Text is drawn from its baseline, so adding half the cached height to the
                    // ring's center roughly centers the label.
                    canvas.drawText(
                        dataList[i].label,
                        x + itemW / 2,
                        itemH / 2f + valueTextHeight / 2,
                        valuePaint
                    )

                    // Day names sit 11dp below the rings, inside the height reserved by onMeasure.
                    canvas.drawText(
                        dayNames[i],
                        x + itemW / 2,
                        (itemH + ScreenUtil.dpToPx(context, 11f)).toFloat() + dayTextHeight / 2,
                        dayPaint
                    )
                }
            }
        }
    }
}
