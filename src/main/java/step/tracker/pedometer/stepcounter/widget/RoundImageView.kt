/*
 * An image view that clips its drawing to a rectangle with rounded corners, by default only the
 * top two at 8dp. The radii live in one array. setType rewrites that array, and onDraw turns it
 * into a clip path on every draw using the view's current size.
 */
package step.tracker.pedometer.stepcounter.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

class RoundImageView : AppCompatImageView {

    private val clipPath: Path = Path()
    private val rect: RectF = RectF()
    /**
     * Four x,y radius pairs in Path.addRoundRect order: top-left, top-right, bottom-right,
     * bottom-left. Indexes 0 to 3 are the top corners and 4 to 7 the bottom ones.
     */
    private val cornerRadii = FloatArray(8)

    constructor(context: Context) : super(context) {
        initCornerRadius(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initCornerRadius(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initCornerRadius(context)
    }

    private fun initCornerRadius(context: Context) {
        var radius = ScreenUtil.dpToPx(context, 8f).toFloat()
        cornerRadii[0] = radius
        cornerRadii[1] = radius
        cornerRadii[2] = radius
        cornerRadii[3] = radius

        // Draws in a software layer so the path clip is applied by the software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * The radius is in dp; an unknown type leaves the corners unchanged but still redraws.
     */
    fun setType(type: Int, radius: Float) {
        var r = ScreenUtil.dpToPx(context, radius).toFloat()
        when (type) {
            TYPE_BOTTOM -> {
                cornerRadii[4] = r
                cornerRadii[5] = r
                cornerRadii[6] = r
                cornerRadii[7] = r
                cornerRadii[0] = 0f
                cornerRadii[1] = 0f
                cornerRadii[2] = 0f
                cornerRadii[3] = 0f
            }
            TYPE_TOP -> {
                cornerRadii[0] = r
                cornerRadii[1] = r
                cornerRadii[2] = r
                cornerRadii[3] = r
                cornerRadii[4] = 0f
                cornerRadii[5] = 0f
                cornerRadii[6] = 0f
                cornerRadii[7] = 0f
            }
            TYPE_ALL -> {
                cornerRadii[0] = r
                cornerRadii[1] = r
                cornerRadii[2] = r
                cornerRadii[3] = r
                cornerRadii[4] = r
                cornerRadii[5] = r
                cornerRadii[6] = r
                cornerRadii[7] = r
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Save and restore keep the clip from affecting anything drawn after this view's content.
        canvas.save()
        clipPath.reset()
        rect.set(0f, 0f, width.toFloat(), height.toFloat())

        // The path is rebuilt from width and height each time, so size changes need no extra
        // handling.
        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CCW)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }

    companion object {
        const val TYPE_TOP = 0
        const val TYPE_BOTTOM = 1
        const val TYPE_ALL = 2

    }


}
