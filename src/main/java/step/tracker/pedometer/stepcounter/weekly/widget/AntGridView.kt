/*
 * Measures the grid as tall as all of its rows need, so an enclosing scroll view can hold the
 * whole grid.
 */
package step.tracker.pedometer.stepcounter.weekly.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * A grid that lays out every row at its full height, so it sits inside the weekly report's
 * scrolling page without a scroll of its own.
 */
class AntGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 is the largest size a MeasureSpec can carry, because its top two
        // bits hold the mode. AT_MOST with that size lets GridView size itself to every row.
        val fullHeight = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, fullHeight)
    }
}
