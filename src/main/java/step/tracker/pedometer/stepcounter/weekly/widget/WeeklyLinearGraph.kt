/*
 * Draws a seven-column weekly chart: a vertical grid line per day, a polyline through the rank
 * values with a gradient fill beneath it, positive step counts along the top, day names along the
 * bottom, and a bitmap marker on the day with the smallest positive rank. The caller passes values
 * through setRanks and can set a marker image through setBitmap, and each of these calls
 * invalidate. onSizeChanged rebuilds the gradient for the new size. onDraw works out every
 * position from the current view size on each pass. A smaller rank value is drawn higher, so the
 * best day sits at the top of the line.
 */
package step.tracker.pedometer.stepcounter.weekly.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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

class WeeklyLinearGraph : View {
    private var backgroundColor = Color.BLACK
    private var gridColor = Color.BLACK

    private var rankTextHeight = 10
    private var weekTextHeight = 10
    private lateinit var rankPaint: TextPaint
    private lateinit var weekPaint: TextPaint
    private lateinit var paint: Paint


    private var topMargin = 0
    private var bottomMargin = 0

    private var routeStrokeWidth = 0
    private var gridStrokeWidth = 0

    /**
     * ranks is a copy of the array given to setRanks, with non-positive entries replaced so they
     * plot at the bottom. steps keeps the caller's array itself, so later edits to that array show
     * up on the next draw.
     */
    private var ranks: IntArray? = null
    private var steps: IntArray? = null

    private lateinit var linearGradient: LinearGradient

    private var markerBitmap: Bitmap? = null

    /**
     * Set by setRanks to the index of the smallest positive value. The marker is drawn only while
     * this falls within 0..6.
     */
    private var highlightIndex = -1
    /**
     * initView overwrites this with 24dp in pixels, so bitmaps passed to setBitmap are scaled to
     * that square.
     */
    private var markerSize = 17

    /**
     * These paths are reused and reset on every draw instead of being allocated in onDraw.
     */
    private val fillPath = Path()
    private val linePath = Path()

    constructor(context: Context) : super(context) {
        initView(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView(attrs, defStyle)
    }

    fun setBitmap(img: Bitmap) {
        if (img.isRecycled) {
            return
        }
        // The image is scaled without filtering to a markerSize square, and drawBitmap centres it
        // on the point using its own width and height.
        markerBitmap = Bitmap.createScaledBitmap(img, markerSize, markerSize, false)
        invalidate()
    }

    fun setBitmap(resId: Int) {
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeResource(resources, resId)
        } catch (e: Exception) {
        }
        // A failed decode is swallowed, so an invalid or non-bitmap resource leaves the current
        // marker unchanged.
        if (bitmap == null) {
            return
        }
        if (bitmap.isRecycled) {
            return
        }
        markerBitmap = Bitmap.createScaledBitmap(bitmap, markerSize, markerSize, false)
        invalidate()
    }

    fun setRanks(values: IntArray?) {
        // Arrays shorter than seven are ignored and the previous data stays on screen. Longer
        // arrays are kept whole, but only the first seven entries are drawn.
        if (values == null || values.size < 7) {
            return
        }
        this.ranks = values.clone()
        this.steps = values

        /** 최대 값으로 기록   */
        var maxRank = values.maxOrNull()!!
        // Clamped to 0 so that, when no value is positive, the replacement rank below becomes 1.
        if (maxRank < 0) {
            maxRank = 0
        }

        /** 가장 높은 등급 값을 저장   */
        var minRank = 0
        // minRank starts at 0, so index 0 is always taken first. For [0, 5, 3, 0, …], index 0
        // gives 0, index 1 gives 5 because minRank is still 0, and index 2 gives 3 because 3 < 5.
        // The zero at index 3 is skipped, so highlightIndex ends at 2.
        values.indices.forEach {
            if (minRank == 0 || (minRank > values[it] && values[it] > 0)) {
                minRank = values[it]
                highlightIndex = it
            }
            //// 0값처리
            if (this.ranks!![it] <= 0) {
                // A missing day (rank 0 or below) becomes one past the largest rank, so it becomes
                // the maximum and plots at the lowest point.
                this.ranks!![it] = maxRank + 1
            }
        }

        invalidate()
    }

    /** 하나의 텍스트 높이를 획득한다.  */
    private fun measureTextHeight(paint: Paint, text: String): Int {
        paint.getTextBounds(text, 0, text.length, textBounds)
        return textBounds.height()
    }

    private val dayLabels = arrayOf("Sun", "Mon", "Tue", "Wed", "Thur", "Fri", "Sat")
    private fun initView(attrs: AttributeSet?, defStyle: Int) {
        // Built while the view still has no size; onSizeChanged rebuilds it with the real size.
        linearGradient = LinearGradient(
            0f,
            0f,
            measuredWidth.toFloat(),
            height.toFloat(),
            intArrayOf(
                resources.getColor(R.color.color_3516cec6),
                Color.WHITE
            ),
            null,
            Shader.TileMode.CLAMP
        )
        rankPaint = TextPaint().apply {
            isAntiAlias = true
            color = resources.getColor(R.color.color_b2c3ce)
            textAlign = Paint.Align.CENTER
            textSize = ScreenUtil.spToPx(
                context,
                8f
            )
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
            strokeWidth = ScreenUtil.dpToPx(context, 1f)
                .toFloat()
        }

        topMargin = ScreenUtil.dpToPx(
            context,
            10f
        )
        bottomMargin =
            ScreenUtil.dpToPx(
                context,
                8f
            )

        backgroundColor = resources.getColor(R.color.weekly_main_bg_color)
        routeStrokeWidth = ScreenUtil.dpToPx(context, 2f)
        gridStrokeWidth = ScreenUtil.dpToPx(context, 1f)
        gridColor = resources.getColor(R.color.black_alpha_0f)
        markerSize =
            ScreenUtil.dpToPx(context, 24f)

        // textBounds is declared below initView but is already set, because property initializers
        // run before the body of any secondary constructor.
        rankTextHeight = measureTextHeight(rankPaint, "123456")
        weekTextHeight = measureTextHeight(weekPaint, "Mon")
    }

    private val textBounds = Rect()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient runs diagonally from the top-left to the bottom-right of the view and
        // clamps its end colours outside that span.
        linearGradient = LinearGradient(
            0f,
            0f,
            w.toFloat(),
            h.toFloat(),
            intArrayOf(
                resources.getColor(R.color.color_3516cec6),
                Color.WHITE
            ),
            null,
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val ranks = ranks
        val steps = steps
        if (ranks == null || ranks.size < 7 || steps == null || steps.size < 7) {
            return
        }

        /** 绘制的矩形的顶y值  */
        val paddingTop = rankTextHeight + topMargin + paddingTop
        /** 绘制的矩形的底y值  */
        val paddingBottom = height - weekTextHeight - bottomMargin - paddingBottom
        /** 时间线X轴均分成8份，此值为X轴的一份  */
        val item = width / 8f


        /** 最大值的等级值   */
        val maxRank = ranks.maxOrNull()!!
        /** 最小值的等级值   */
        val minRank = ranks.minOrNull()!!
        /** 等级值最大差  */
        val diffRank = (maxRank - minRank).toFloat()
        // A further 20dp inset at each end keeps the line and the marker clear of the grid ends.
        val paddingTopPx = ScreenUtil.dpToPx(context, 20f)
        val paddingBottomPx = ScreenUtil.dpToPx(context, 20f)
        val maxStep = steps.maxOrNull()!!

        /** 绘制出来的 折线的 高度  */
        val lineHeight = (paddingBottom - paddingTop - paddingTopPx - paddingBottomPx).toFloat()
        val bValue: Float = paddingBottom.toFloat()
        fillPath.reset()
        linePath.reset()
        /** 绘制横向竖线  */
        paint.color =
            gridColor
        // Columns sit at 1/8 through 7/8 of the width. For a 400px view that is x = 50, 100, …
        // 350.
        for (i in 0 until 7) {
            val X0 = item * (i + 1f)
            /** 默认高度值为底年值  */
            var Y0 = bValue
            /** 存值  */
            val rank = ranks[i]
            // When every rank is equal, diffRank is 0 and this ratio is NaN, so the branch below
            // places Y0 without using it.
            val itemHeight = lineHeight * ((rank - minRank) / diffRank)
            // With a flat line, the whole line sits at the bottom inset if every step count is 0,
            // and at the top inset otherwise.
            if (diffRank == 0f) {
                if (maxStep == 0) {
                    Y0 = paddingBottom - paddingBottomPx.toFloat()
                } else {
                    Y0 = (paddingTop + paddingTopPx).toFloat()
                }
            } else {
                // Example: minRank 1, maxRank 5, lineHeight 100 and rank 3 give itemHeight 50, so
                // the point sits 50px below the top inset. Rank 1 lands on the top inset and rank
                // 5 lands 100px lower.
                Y0 = paddingTop + paddingTopPx + itemHeight
            }
            paint.strokeWidth =
                gridStrokeWidth.toFloat()
            canvas.drawLine(X0, paddingTop.toFloat(), X0, bValue, paint)

            // fillPath starts on the baseline under the first column, follows the points, and
            // drops back to the baseline at the seventh column. Filling it closes the shape along
            // the baseline. linePath follows only the points.
            if (i == 0) {
                if (diffRank == 0f) {
                    fillPath.moveTo(X0, bValue)
                    fillPath.lineTo(X0, Y0)
                    linePath.moveTo(X0, Y0)
                } else {
                    fillPath.moveTo(X0, bValue)
                    fillPath.lineTo(X0, Y0)
                    linePath.moveTo(X0, Y0)
                }
            } else if (i == 6) {
                if (diffRank == 0f) {
                    fillPath.lineTo(X0, Y0)
                    fillPath.lineTo(X0, bValue)
                    linePath.lineTo(X0, Y0)
                } else {
                    fillPath.lineTo(X0, Y0)
                    fillPath.lineTo(X0, bValue)
                    linePath.lineTo(X0, Y0)
                }
            } else {
                if (diffRank == 0f) {
                    fillPath.lineTo(X0, Y0)
                    linePath.lineTo(X0, Y0)
                } else {
                    fillPath.lineTo(X0, Y0)
                    linePath.lineTo(X0, Y0)
                }
            }

            // The step count's baseline is its own text height below the view's top padding. Days
            // with zero or negative steps get no label.
            if (steps[i] > 0) {
                canvas.drawText(
                    steps[i].toString(),
                    X0,
                    measureTextHeight(
                        rankPaint,
                        steps[i].toString()
                    ).toFloat() + this.paddingTop,
                    rankPaint
                )
            }
            // Day names are indexed from Sunday, and their baseline sits on the view's bottom
            // padding.
            canvas.drawText(
                dayLabels[i],
                X0,
                (height - this.paddingBottom).toFloat(),
                weekPaint
            )
        }

        // The shared paint is switched to a gradient fill here. It must be set back afterwards,
        // because the grid lines on the next draw rely on STROKE style.
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = Color.WHITE
        paint.shader = linearGradient
        canvas.drawPath(fillPath, paint)


        paint.style = Paint.Style.STROKE
        // The shader has to be cleared, or the polyline would be painted with the gradient instead
        // of backgroundColor.
        paint.shader = null
        paint.color =
            backgroundColor
        paint.strokeWidth =
            routeStrokeWidth.toFloat()
        canvas.drawPath(linePath, paint)
        if (highlightIndex in 0..6) {
            markerBitmap?.let {
                if (it.isRecycled) {
                    return
                }
                // The marker position repeats the calculation from the loop, so it lands exactly
                // on that day's point, including in the flat-line case.
                var run = highlightIndex
                val X0 = item * (run + 1)
                val itemHeight = lineHeight * ((ranks[run] - minRank) / diffRank)
                var Y0 = paddingTop + paddingTopPx + itemHeight.toFloat()
                if (diffRank == 0f) {
                    if (maxStep == 0) {
                        Y0 = paddingBottom.toFloat() - paddingBottomPx
                    } else {
                        Y0 = paddingTop + paddingTopPx.toFloat()
                    }
                }
                canvas.drawBitmap(
                    it,
                    X0 - (it.width / 2).toFloat(),
                    Y0 - (it.height / 2).toFloat(),
                    rankPaint
                )
            }
        }

    }
}
