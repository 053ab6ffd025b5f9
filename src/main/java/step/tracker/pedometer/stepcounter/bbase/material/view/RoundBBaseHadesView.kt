/*
 * A BBaseMaterialViewCompat that clips itself and its children to a rounded rectangle. The radius
 * comes from the r_bh_radius attribute when attributes are given. dispatchDraw then clips the
 * canvas to a rounded path of the current size before the children are drawn.
 */
package step.tracker.pedometer.stepcounter.bbase.material.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.daltedex.business.func.hades.BBaseMaterialViewCompat
import step.tracker.pedometer.stepcounter.bbase.R

class RoundBBaseHadesView : BBaseMaterialViewCompat {

    /**
     * Stays at 8 when the view is built without attributes, so views created in code still clip
     * with an 8-pixel radius.
     */
    private var radius = 8f

    private val path = Path()
    private val rectF = RectF()

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundBBaseHadesView)
        if (typedArray != null) {
            radius = dip2px(context, typedArray.getDimension(R.styleable.RoundBBaseHadesView_r_bh_radius,8f)).toFloat()
            // A radius of zero or less is clamped to 0, which makes dispatchDraw skip clipping.
            if (radius > 0) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                setWillNotDraw(false)
                setClipChildren(true)
            } else {
                radius = 0f
            }
            typedArray.recycle()
        }
    }

    /**
     * Rounds to the nearest pixel: a value of 8 at density 2.0 gives 8*2+0.5 = 16.5, which is
     * truncated to 16.
     */
    private fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }


    override fun dispatchDraw(canvas: Canvas) {
        if (radius > 0) {
            // The path and rect are reused fields, rebuilt each frame from width and height, so
            // the clip follows size changes without new allocations.
            path.reset()
            rectF.set(0f, 0f, width.toFloat(), height.toFloat())
            path.addRoundRect(rectF, radius, radius, Path.Direction.CCW)
            canvas.clipPath(path)
        }

        super.dispatchDraw(canvas)
    }


}
