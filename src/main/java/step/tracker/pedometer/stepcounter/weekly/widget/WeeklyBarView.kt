/*
 * Draws a row of bars that rise from left to right like a staircase and fills the first ones in an
 * active colour according to a progress value. It also draws an icon, clipped to a circle, above
 * the current bar. setBitmap and setProgress store their input and call invalidate, and onDraw
 * derives every position from the view size on each frame.
 */
package step.tracker.pedometer.stepcounter.weekly.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

class WeeklyBarView : View {

    private var paint = Paint()

    private var barSpacing = 10
    private var barSize = 17
    private var topPadding = 10
    // 需要画的条形数
    private var barCount = 7

    // 当前数值
    private var progress = 0

    // 图标形式
    private var bitmap: Bitmap? = null

    private var activeColor = Color.RED
    private var inactiveColor = Color.GRAY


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

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paint.isAntiAlias = true
        paint.color = Color.RED

        barSpacing = ScreenUtil.dpToPx(context, 5f)
        topPadding = ScreenUtil.dpToPx(context, 2f)
        barSize = ScreenUtil.dpToPx(context, 17f)

        activeColor = resources.getColor(R.color.weekly_main_bg_color)
        inactiveColor = resources.getColor(R.color.black_alpha_07)
    }

    /**
     * Null or recycled input is ignored and the previous icon stays. The stored copy is scaled to
     * a barSize square, which matches the circle drawn in onDraw.
     */
    fun setBitmap(bt: Bitmap?) {
        if (bt == null || bt.isRecycled) {
            return
        }

        bitmap = Bitmap.createScaledBitmap(bt, barSize, barSize, false)

        invalidate()
    }

    /**
     * No clamping happens here; onDraw clamps the bar index derived from this value.
     */
    fun setProgress(p: Int) {
        progress = p
        invalidate()

    }

    private val clipPath = Path()

    /**
     * With barCount 7, integer division gives 100 / 7 - 1 = 13, so curPos = progress / 13.
     * Progress 50 selects bar 3, progress 100 gives 7, which is clamped to 6, and negative
     * progress gives 0.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        //计算进度
        var curPos = progress / (100 / barCount - 1)

        //单个条目宽度
        val itemWidth = (width - (barCount + 1) * barSpacing) / barCount
        // Bar i's top sits (barCount - 1 - i) height steps below the icon band, so the last bar is
        // the tallest and every bar reaches the bottom edge.
        val itemHeight = (height - topPadding - barSize) / barCount

        // 保证范围
        if (curPos < 0) {
            curPos = 0
        }

        curPos = if (curPos > barCount - 1) barCount - 1 else curPos

        for (i in 0 until barCount) {
            // Bars up to and including curPos are active.
            paint.color = if (i <= curPos) activeColor else inactiveColor

            // bar离自己左侧的距离
            val startX = barSpacing * i + itemWidth * i + barSpacing

            // bar顶部位置
            val startY = topPadding + barSize + (barCount - 1 - i) * itemHeight

            val endX = startX + itemWidth
            val endY = height

            canvas.drawRect(startX.toFloat(), startY.toFloat(), endX.toFloat(), endY.toFloat(), paint)
            if (i != curPos) {
                continue
            }

            // save and restore confine the circular clip to the icon drawing.
            canvas.save()

            clipPath.reset()

            // A circle of radius barSize/2, centred horizontally over the bar within the
            // topPadding + barSize band above the bar's top.
            clipPath.addCircle(
                startX.toFloat() + itemWidth / 2,
                (startY - topPadding - barSize).toFloat() + barSize / 2,
                (barSize / 2).toFloat(),
                Path.Direction.CCW
            )

            canvas.clipPath(clipPath)

            val bitmap = bitmap
            if (bitmap != null && bitmap.isRecycled.not()) {
                canvas.drawBitmap(bitmap, startX.toFloat() + (itemWidth - barSize) / 2,
                    (startY - topPadding - barSize).toFloat(), paint)
            }

            canvas.restore()
        }
    }
}
