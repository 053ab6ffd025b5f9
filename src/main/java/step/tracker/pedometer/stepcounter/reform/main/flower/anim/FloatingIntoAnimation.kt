/*
 * Each call to playFloatingAnimation adds its own ImageView and ValueAnimator, so several coins
 * can fly at once from one instance. alpha, duration and the listener are read when a flight
 * starts, and setting them affects only later flights. Both end points are measured once at the
 * start, so views that move during the flight are not followed.
 */
package step.tracker.pedometer.stepcounter.reform.main.flower.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * One coin flight inside container: a copy of the coin icon flies from startView to endView along a
 * quadratic Bezier curve bowed upwards, then is removed and the listener told.
 */
class FloatingIntoAnimation(private val container: ViewGroup, private val iconRes: Int) {
    private var alpha = 1f
    private var duration = 600L
    private var listener: AnimListenerAdapter? = null

    fun setAlpha(alpha: Float) {
        this.alpha = alpha
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setAnimListener(listener: AnimListenerAdapter?) {
        this.listener = listener
    }

    fun playFloatingAnimation(context: Context, startView: View, endView: View) {
        val start = centerIn(startView)
        val end = centerIn(endView)
        // The coin is a square as wide as startView; a zero width, as in a view not yet laid out,
        // becomes 1 pixel so the coin still has a size.
        val size = Math.max(startView.width, 1)
        val coin = ImageView(context)
        coin.setImageResource(iconRes)
        coin.alpha = alpha
        container.addView(coin, ViewGroup.LayoutParams(size, size))
        // the control point lies above the higher of the two ends, halfway across
        val control = PointF((start.x + end.x) / 2, Math.min(start.y, end.y) - container.height / 4f)
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration
        animator.addUpdateListener {
            val t = it.animatedValue as Float
            val u = 1 - t
            // Applies the quadratic Bezier u²·start + 2ut·control + t²·end, and subtracting size/2
            // turns the centre into the top-left position the view expects. For example, start
            // (100, 800), end (300, 200) and a container 1000 high give control (200, -50), so at
            // t = 0.5 the centre is at (200, 225).
            coin.x = u * u * start.x + 2 * u * t * control.x + t * t * end.x - size / 2f
            coin.y = u * u * start.y + 2 * u * t * control.y + t * t * end.y - size / 2f
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // onAnimationEnd also runs when the animator is cancelled, so the coin is removed
                // either way.
                container.removeView(coin)
                listener?.onAnimationFinished()
            }
        })
        animator.start()
    }

    /** The view's centre in the container's coordinates (the two ends need not lie inside it). */
    private fun centerIn(view: View): PointF {
        val at = IntArray(2)
        val origin = IntArray(2)
        view.getLocationOnScreen(at)
        container.getLocationOnScreen(origin)
        // Takes the view's screen position, subtracts the container's screen origin and adds half
        // the view's size. For example, a view 40 wide at screen x 120 in a container at x 20
        // gives a centre x of 120.
        return PointF(at[0] - origin[0] + view.width / 2f, at[1] - origin[1] + view.height / 2f)
    }
}
