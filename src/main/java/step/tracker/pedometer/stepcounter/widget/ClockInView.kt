/*
 * Draws five circles across the view's width: the first completedCount are filled and the rest are
 * outlined, using values the caller sets. performClockIn asks the listener through canClockIn,
 * marks today done, adds one to the count, redraws, and then reports the count from before the
 * click. release drops the listener, so later calls to performClockIn do nothing.
 */
package step.tracker.pedometer.stepcounter.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import step.tracker.pedometer.stepcounter.clockin.OnClickClockInListener

/**
 * The get-up-early challenge's five-day track: one circle a day, filled for each day clocked in
 * within the current block of five. performClockIn clocks today in when the listener allows it.
 */
class ClockInView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var listener: OnClickClockInListener? = null
    private var completedToday = false
    private var completedCount = 0
    private val donePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#e78673") }
    private val todoPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#e78673")
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    fun setOnClickClockInListener(listener: OnClickClockInListener?) {
        this.listener = listener
    }

    fun setCompletedTodayClockIn(completed: Boolean) {
        completedToday = completed
        invalidate()
    }

    fun setClockInCompletedCount(count: Int) {
        completedCount = count
        invalidate()
    }

    /** Clocks today in once, if the listener allows it; the listener gets the days done before it. */
    fun performClockIn() {
        val listener = this.listener ?: return
        // completedToday blocks a second clock-in until the caller resets it with
        // setCompletedTodayClockIn(false).
        if (completedToday || !listener.canClockIn()) {
            return
        }
        val before = completedCount
        completedToday = true
        completedCount = before + 1
        invalidate()
        // The listener is called after the view has updated. For example, with 2 days done it
        // receives onClockInClicked(2) while three circles are already filled.
        listener.onClockInClicked(before)
    }

    fun release() {
        listener = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = width / DAYS.toFloat()
        // The radius fits the smaller of a cell's width and the view's height. It is reduced by
        // the stroke width so the outlines stay inside their cells.
        val radius = Math.min(cell, height.toFloat()) / 2 - todoPaint.strokeWidth
        for (day in 0 until DAYS) {
            // A count of five or more fills every circle, and a count of zero or less leaves every
            // circle outlined.
            val paint = if (day < completedCount) donePaint else todoPaint
            canvas.drawCircle(cell * day + cell / 2, height / 2f, radius, paint)
        }
    }

    companion object {
        private const val DAYS = 5
    }
}
