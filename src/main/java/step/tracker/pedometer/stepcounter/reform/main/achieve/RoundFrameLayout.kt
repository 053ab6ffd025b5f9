package step.tracker.pedometer.stepcounter.reform.main.achieve

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import step.tracker.pedometer.stepcounter.R

/**
 * Layout with rounded corners when the corner radius attribute is set. If it is not set
 * the behavior is as a regular [FrameLayout].
 * Keep in mind that subviews are also clipped, so if a view is positioned on the edge
 * of this layout the part of the view "sticking" out will be cut.
 */
class RoundFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val clipPath = Path()
    private val rect = RectF()
    private var cornerRadius = 0f

    init {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Without attributes the radius stays 0 and the layout draws like a plain FrameLayout.
        attrs ?: return
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout)
        if (a != null) {
            // getDimension already converts the dimension to pixels (8dp at density 2 gives 16),
            // so its value is the radius as is.
            cornerRadius = a.getDimension(0, 0f)
            if (cornerRadius > 0) {
                // Clipping to a path is drawn on a software layer, and setWillNotDraw(false) keeps
                // the layout's drawing enabled.
                setLayerType(LAYER_TYPE_SOFTWARE, null)
                setWillNotDraw(false)
                clipChildren = true
            } else {
                // A zero or negative radius is stored as 0, which turns clipping off.
                cornerRadius = 0f
            }

            a.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (cornerRadius > 0) {
            // The path is rebuilt on every draw so it follows the current width and height after a
            // resize.
            clipPath.reset()
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW)
            canvas.clipPath(clipPath)
        }
        super.dispatchDraw(canvas)
    }

    private fun Float.dpToPx(context: Context): Int {
        val density = context.resources.displayMetrics.density
        return (this * density + 0.5f).toInt()
    }
}
