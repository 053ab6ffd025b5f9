/*
 * Draws a circular step-progress ring. A radial glow and a white disc sit in the middle, a full
 * background arc forms the ring, and ticks fill the ring clockwise up to progress/max. Colors come
 * from styled attributes. The geometry is computed in onLayout, or lazily in onDraw while sizes
 * are still zero. Both setters store the values and call invalidate to redraw, and setProgressSync
 * compares against the max left by setMaxAndProgress.
 */
package step.tracker.pedometer.stepcounter.widget.view.step

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import step.tracker.pedometer.stepcounter.R
import kotlin.math.cos
import kotlin.math.sin

class CircleProgress @JvmOverloads constructor(
  context: Context?, attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
  private val sweepAngle = 360 //度
  private val tickCount = 100
  /**
   * 360/99, about 3.636 degrees between ticks.
   */
  private val tickSweep = sweepAngle * 1f / (tickCount - 1)

  private var arcColor = 0xFFF7FAFA.toInt()
  private var tickColor = 0xFF00AEBF.toInt()

  private var strokeWidth = 0F
  private var tickWidth = 0F
  private var strokeRadius = 0F
  private var radius = 0
  private var centerX = 0
  private var centerY = 0
  private var max = 0F
  private var progress = 0F

  private var tickPaint: Paint? = null
  private var arcPaint: Paint? = null
  private var bgDrawPaint: Paint? = null
  private var rectF: RectF? = null
  private var isCompleteStatus = false

  init {
    readAttrs(context, attrs)
    initPaint()
  }

  private fun initPaint() {
    tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

    }
    arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.STROKE
    }
    rectF = RectF()
    bgDrawPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  }

  private fun readAttrs(context: Context?, attrs: AttributeSet?) {
    context ?: return
    attrs?.let {
      val typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.CircleProgress)
      // Reads styleable indexes 0 and 1. The defaults match the fields' initial colors, so a
      // missing attribute changes nothing.
      arcColor = typedArray.getColor(0, 0xFFF7FAFA.toInt())
      tickColor = typedArray.getColor(1, 0xFF00AEBF.toInt())
      typedArray.recycle()
    }
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    calculateDrawValue()
  }

  private fun calculateDrawValue() {
    centerX = width / 2
    centerY = height / 2
    // A view wider than 9:7 uses 25.5% of its width as radius, otherwise about 26.4%. For example,
    // 360x200 gives int(91.8) = 91, so strokeRadius is 68.25, strokeWidth 11.375 and tickWidth
    // about 1.9.
    radius = if (height < width * 7f / 9) {
      (width * 51f / 100 / 2).toInt()
    } else {
      (width * 19f / 36 / 2).toInt()
    }
    strokeRadius = radius * 3f / 4
    strokeWidth = radius / 8f
    tickWidth = strokeWidth / 6f

  }

  @SuppressLint("DrawAllocation")
  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)
    // Before layout the sizes are still zero. If recomputing does not fix that, nothing is drawn.
    if (strokeRadius <= 0f || radius <= 0) {
      calculateDrawValue()
      if (strokeRadius <= 0f || radius <= 0) {
        return
      }
    }
    val cx = centerX.toFloat()
    val cy = centerY.toFloat()

    bgDrawPaint?.let { paint ->
      paint.color = 0xff000000.toInt()
      // The glow fades from tickColor to transparent over 1.1 times the disc radius. The shader is
      // cleared afterwards so the white disc is solid.
      paint.shader = RadialGradient(
        cx,
        cy,
        strokeRadius * 1.1F,
        intArrayOf(tickColor, 0x00000000),
        null,
        Shader.TileMode.CLAMP
      )
      canvas?.drawCircle(cx, cy, strokeRadius * 1.1F, paint)
      paint.shader = null
      paint.color = 0xffffffff.toInt()
      canvas?.drawCircle(cx, cy, strokeRadius, paint)
    }

    // Half the unused angle. With a full 360 sweep this is 0.
    val start = (360 - sweepAngle) shr 1
    // Clamps the fraction at 1. Until a max is set, the ratio is 0/0, which is NaN, so no tick
    // passes the check below.
    val sweep = sweepAngle * Math.min(1F, progress / max)
    arcPaint?.let { paint ->
      paint.strokeWidth = strokeWidth
      paint.color = arcColor
      rectF?.also {
        // The arc is inset by half its stroke so the stroke's outer edge lands exactly on radius.
        val r = radius - strokeWidth / 2
        it.set(cx - r, cy - r, cx + r, cy + r)
        canvas?.drawArc(it, 0F, 360F, false, paint)
      }
      paint.color = 0xffffffff.toInt()
    }
    tickPaint?.color= tickColor
    tickPaint?.strokeWidth= tickWidth
    // Tick angles are 1.6 plus k times tickSweep, giving 99 positions up to about 357.9 degrees.
    var curAngle = 1.6F
    while (curAngle <= sweepAngle) {
      // Angle 0 points straight down, and larger angles move clockwise on screen. Each tick runs
      // inward from radius by strokeWidth, so it spans the ring band.
      val rad = (start + curAngle) / 180 * Math.PI
      var stopX = cx - radius * sin(rad).toFloat()
      var stopY = cy + radius * cos(rad).toFloat()
      val startX = stopX + strokeWidth * sin(rad).toFloat()
      val startY = stopY - strokeWidth * cos(rad).toFloat()
      // For example, 50 of 100 gives a sweep of 180, so the 50 ticks from 1.6 to about 179.8
      // degrees are drawn.
      if (curAngle <= sweep) {
        tickPaint?.let {
          canvas?.drawLine(stopX, stopY, startX, startY, it)
        }
      }
      curAngle += tickSweep
    }
  }

  fun setMaxAndProgress(max: Int, progress: Int) {
    isCompleteStatus = progress >= max
    // Progress at or above the goal is stored as max, so the ring stays full.
    this.progress = if (isCompleteStatus) max.toFloat() else progress.toFloat()
    this.max = max.toFloat()
    invalidate()
  }

  fun setProgressSync(progress: Float) {
    isCompleteStatus = progress >= max
    this.progress = if (isCompleteStatus) max else progress
    invalidate()
  }

}
