/*
 * Draws a seven-day bar chart as a custom view. setRanks stores the values and derives their mean
 * and its label, and setTotalNumbers and setYAixColor change drawing inputs; each setter calls
 * invalidate so onDraw repaints. init, run by every constructor, builds the paints and converts
 * the dp and sp sizes to pixels once. onDraw maps values linearly into a vertical plot band and
 * draws a horizontal reference line at the mean, with its label in a left column. It then draws
 * one thick vertical bar per day, with a value label above each bar and a day name below it.
 */
package step.tracker.pedometer.stepcounter.weekly.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Shader
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.ScreenUtil
import step.tracker.pedometer.stepcounter.utils.StringUtil

class WeeklyBarGraph : View {
    private lateinit var paint: Paint

    private var lineColor: Int = Color.BLACK
    private var yAxisColor: Int = Color.BLACK
    private var barLineColor: Int = Color.BLACK

    // 折线图描边宽度
    private var lineStrokeWidth: Int = 0

    private var barStrokeWidth: Int = 0

    // 折线图顶部高度偏移
    private var topOffset: Int = 0
    /**
     * Gap in pixels between the bottom of the plot band and the day-name row.
     */
    private var bottomOffset: Int = 0
    /**
     * Pixel heights of the value text and the day-name text, measured in init and reserved above
     * and below the plot band in onDraw.
     */
    private var rankTextHeight = 12
    private var weekTextHeight = 12

    /**
     * Both paths are reset at the start of each onDraw and drawn at its end, the first with the
     * gradient shader and the second as a stroke in lineColor.
     */
    private val fillPath = Path()
    private val linePath = Path()

    // week
    private val weekDayNames = arrayOf("Sun", "Mon", "Tue", "Wed", "Thur", "Fri", "Sat")

    private lateinit var rankPaint: TextPaint
    private lateinit var weekPaint: TextPaint

    // 数值
    private var ranks: IntArray? = null
    private lateinit var linearGradient: LinearGradient

    /**
     *  total numbers
     *
     */
    private var totalNumbers = "0"
    /**
     * Mean of the current ranks, used to place the reference line; it keeps its last value when
     * setRanks receives null.
     */
    private var averageRank = 0f
    private var ranksText = "0"

    /**
     * Scratch rectangle shared by hasHeight and textWidth; each call overwrites it.
     */
    private val textBounds = Rect()


    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    /**
     * Null keeps the previous mean and label, but onDraw then draws nothing; arrays shorter than
     * seven are stored but also skip drawing.
     */
    fun setRanks(ranks: IntArray?) {
        this.ranks = ranks

        if (ranks != null) {
            // The reference value is the mean of all entries. The label is padded
            // with a space on each side, which widens tw and so the left label column.
            this.averageRank = ranks.average().toFloat()
            this.ranksText = " ${StringUtil.formatFloatTrimmed(this.averageRank)} "
        }

        invalidate()
    }

    /**
     * In onDraw this text is only measured, to get the height used to centre the mean label on its
     * line.
     */
    fun setTotalNumbers(totalNumbers: String) {
        this.totalNumbers = totalNumbers
        invalidate()
    }

    fun setYAixColor(color: Int) {
        this.yAxisColor = color
        invalidate()
    }

    /**
     * Returns the height of the tight glyph bounds of name, not the font line height, so the
     * result depends on which characters are measured.
     */
    private fun Paint.hasHeight(name: String): Int {
        getTextBounds(name, 0, name.length, textBounds)
        return textBounds.height()
    }

    private fun Paint.textWidth(name: String): Int {
        getTextBounds(name, 0, name.length, textBounds)
        return textBounds.width()
    }

    /**
     * Called by each constructor; attrs and defStyle are not read here.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        linearGradient = LinearGradient(
            0f,
            0f,
            measuredWidth.toFloat(),
            height.toFloat(),
            intArrayOf(
                resources.getColor(R.color.color_5490fffd),
                resources.getColor(R.color.color_0090fffd)
            ),
            null,
            Shader.TileMode.CLAMP
        )

        rankPaint = TextPaint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            color = resources.getColor(R.color.color_b2c3ce)
            textSize = ScreenUtil.spToPx(context, 8f)
        }

        weekPaint = TextPaint().apply {
            isAntiAlias = true
            color = resources.getColor(R.color.color_b2c3ce)
            textAlign = Paint.Align.CENTER
            textSize = ScreenUtil.spToPx(context, 8f)
        }

        paint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = ScreenUtil.dpToPx(context, 1f).toFloat()
        }

        topOffset = ScreenUtil.dpToPx(context, 10f)

        bottomOffset = ScreenUtil.dpToPx(context, 8f)

        lineColor = resources.getColor(R.color.color_00e6b0)

        lineStrokeWidth = ScreenUtil.dpToPx(context, 2f)

        barStrokeWidth = ScreenUtil.dpToPx(context, 6f)

        yAxisColor = resources.getColor(R.color.weekly_main_bg_color)
        barLineColor = resources.getColor(R.color.black_alpha_0f)

        // Heights are measured once from sample strings, so later text with other glyphs can be
        // taller or shorter than the reserved space.
        rankTextHeight = rankPaint.hasHeight("123456")
        weekTextHeight = weekPaint.hasHeight("Mon")

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn without data; when more than seven values are given, only the first
        // seven are plotted.
        val dataList = ranks ?: return
        if (dataList.size < 7) {
            return
        }

        // 数值的top
        val startRankTop = paddingTop + rankTextHeight + topOffset
        // 数值的bottom
        val startBottom = height - paddingBottom - weekTextHeight - bottomOffset

        // tw is the width of the mean label; the line and the bars start at tw plus 10dp, which
        // leaves a left column for the label.
        val tw = rankPaint.textWidth(ranksText)

        // Seven bar centres need six intervals: subtract the label column, a 10dp gap and a 20dp
        // margin on each side from the width, then divide by six. Example at density 3: width
        // 1000, tw 60 gives (1000-60-30-120)/6 ≈ 131.7 px.
        val gap = (width - tw - ScreenUtil.dpToPx(context, 10f) - ScreenUtil.dpToPx(
            context,
            20f
        ) * 2) / 6f

        // 数据所在行的底部
        val lineDown = ScreenUtil.dpToPx(context, 10f)

        fillPath.reset()
        linePath.reset()



        // 绘制数据线
        paint.strokeWidth = ScreenUtil.dpToPx(context, 1f).toFloat()
        paint.color = barLineColor

        // max and min set the vertical scale for both the mean line and the bars; the assertions
        // hold because at least seven entries exist at this point.
        val max = dataList.maxOrNull()!!.toFloat()
        val min = dataList.minOrNull()!!.toFloat()

        // When all values are equal, the linear scale would divide by zero. The line is then
        // pinned to lineDown above startBottom if every value is zero, and to the top of the band
        // otherwise.
        if ((max - min) == 0f) {
            val linePath = if (dataList.maxOrNull() == 0) {
                startBottom - lineDown
            } else {
                startRankTop
            }.toFloat()

            canvas.drawLine(
                tw + ScreenUtil.dpToPx(context, 10f).toFloat(),
                linePath,
                width.toFloat(),
                linePath,
                paint
            )
            // rankPaint centres text horizontally, so x = tw/2 centres the label in the left
            // column. Adding half a text height to the baseline puts the text roughly centred on
            // the line.
            canvas.drawText(
                ranksText,
                (tw / 2).toFloat(),
                linePath + rankPaint.hasHeight(totalNumbers) / 2,
                rankPaint
            )
        } else {
            // 这个值在图表中垂直位置
            val inLinePath = startRankTop + (startBottom - startRankTop - lineDown) *
                    (max - averageRank) /
                    (max - min)
            // The mean is placed linearly: max maps to startRankTop and min maps to startBottom -
            // lineDown. Example: values from 0 to 10 with mean 5 put the line halfway between
            // those two y positions.
            canvas.drawLine(
                (tw + ScreenUtil.dpToPx(context, 10f)).toFloat(),
                inLinePath,
                width.toFloat(),
                inLinePath,
                paint
            )
            canvas.drawText(
                ranksText,
                (tw / 2).toFloat(),
                inLinePath + rankPaint.hasHeight(totalNumbers) / 2,
                rankPaint
            )
        }

        // Bars reuse the stroke paint with the wider bar stroke, so each bar is a thick vertical
        // line from its computed top down to startBottom.
        paint.color = yAxisColor
        for (i in 0..6) {
            // Bar i's centre is the plot start (tw + 10dp), plus a 20dp margin, plus i gaps, so by
            // the gap formula bar 6 ends 20dp from the right edge.
            val barCenterX = tw + ScreenUtil.dpToPx(context, 10f) + i * gap + ScreenUtil.dpToPx(context, 20f)
            paint.strokeWidth = barStrokeWidth.toFloat()
            val maxValue = dataList.maxOrNull()!!.toFloat()
            val minValue = dataList.minOrNull()!!.toFloat()

            if (maxValue - minValue == 0f) {
                //如果最大=最小
                val startDy = if (dataList.maxOrNull() == 0) {
                    startBottom.toFloat() - lineDown
                } else {
                    startRankTop.toFloat()
                }
                canvas.drawLine(barCenterX, startDy, barCenterX, startBottom.toFloat(), paint)
            } else {
                // Same mapping as the mean line: the largest value starts at startRankTop, and the
                // smallest value leaves a bar lineDown tall instead of zero height.
                val startDy = startRankTop + (startBottom - startRankTop - lineDown).toFloat() *
                        (dataList.maxOrNull()!! - dataList[i]) /
                        (maxValue - minValue)
                canvas.drawLine(barCenterX, startDy, barCenterX, startBottom.toFloat(), paint)
            }

            val ranksHeight = rankPaint.hasHeight(ranks.toString())

            canvas.drawText(
                StringUtil.formatIntGrouped(dataList[i]),
                barCenterX,
                paddingTop + ranksHeight.toFloat(),
                rankPaint
            )

            // Day names are indexed by bar position, so entry 0 of ranks is labelled Sun; the
            // baseline sits on the bottom padding.
            canvas.drawText(
                weekDayNames[i], barCenterX,
                height.toFloat() - paddingBottom,
                weekPaint
            )
        }


        // For the fill pass the gradient shader supplies the colour instead of the paint's solid
        // colour.
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = Color.WHITE

        paint.shader = linearGradient
        canvas.drawPath(fillPath, paint)

        // The paint is shared across passes and frames, so the shader is cleared and the stroke
        // settings are restored before the line pass.
        paint.style = Paint.Style.STROKE
        paint.shader = null
        paint.color = lineColor
        paint.strokeWidth = lineStrokeWidth.toFloat()
        canvas.drawPath(linePath, paint)
    }
}
