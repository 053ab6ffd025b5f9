/*
 * Turns touch events on a chart view into a tap or long-press selection point for a bubble
 * indicator. onTouchEvent tracks down, move, up and cancel, and a 500 ms delayed Handler message
 * marks a long press unless the finger has already moved more than 3 dp. During a long press,
 * moves keep updating touchPoint and every ancestor view is asked not to intercept. touchPoint,
 * isBubbleVisible and bubbleBounds are shared with the drawer, which fills bubbleBounds with the
 * touched column's span; reset clears them. The handler is bound to the looper of the thread that
 * creates the object.
 */
package step.tracker.pedometer.stepcounter.reform.widget.linechart

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.sqrt

class ChartTouchDelegateImpl(private var view: View?) {
    /**
     * Message code used only by the long-press timer.
     */
    private val longPressWhat = 2
    private var handler = CHandler()
    /**
     * Pixels per dp; stays 2 when there is no view or context.
     */
    private var density = 2f
    private var downPoint = PointF()
    private var lastPoint = PointF()
    /**
     * touchPoint and bubbleBounds are shared with the chart drawer, and bubbleBounds holds the x
     * span of the column under the bubble.
     */
    var touchPoint = PointF()
    var bubbleBounds  = RectF()
    private var longPressed = false
    private var hasMoved = false
    /**
     * consumed is what onTouchEvent returns, and it carries over between events.
     */
    private var consumed = false
    var isBubbleVisible = false
    init {
        if (view!=null && view!!.context != null) {
            this.density = view!!.context.resources.displayMetrics.density
        }
    }
    /**
     * Returns the consumed state after handling the event; a null event returns the previous
     * result unchanged.
     */
    fun onTouchEvent(event: MotionEvent?, bound: Rect): Boolean? {
        if (event != null) {
            var disallowIntercept = false
            // 微小移动不处理，也不打印日志
            var ignore = false
            var logAction: String? = "unknown"
            val action = event.action
            val x = event.getX(0)
            val y = event.getY(0)
            val preLongPressed = longPressed
            when (action) {
                MotionEvent.ACTION_CANCEL -> {
                    logAction = "cancel"
                    cancelLongPress()
                }
                MotionEvent.ACTION_UP -> {
                    logAction = "up"
                    // A plain tap, with no long press and no movement past the slop, shows the
                    // bubble at the lift point.
                    if (!longPressed && !hasMoved) {
                        refreshBubble(x, y)
                    }
                    // Releases the ancestors only when the long press had claimed them.
                    if (longPressed) {
                        requestDisallowIntercept(false)
                    }
                    cancelLongPress()
                }
                MotionEvent.ACTION_DOWN -> {
                    // A down always claims the gesture and restarts the long-press timer.
                    disallowIntercept = true
                    logAction = "down"
                    startLongPressTimer()
                    downPoint.set(x, y)
                    lastPoint.set(x, y)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Moves under one pixel on both axes keep the previous consumed value and are
                    // not logged.
                    if (abs(x - lastPoint.x) < 1 && abs(y - lastPoint.y) < 1) {
                        disallowIntercept = consumed
                        ignore = true
                        logAction = "move"

                    } else {
                        logAction = "move"
                        if (longPressed) {
                            refreshBubble(x, y)
                        }
                        // The slop is 3 dp, so with density 2.75 the finger must leave an 8.25 px
                        // radius around the down point; after that a pending long press no longer
                        // fires.
                        if (!hasMoved && distance(
                                downPoint.x,
                                downPoint.y,
                                x,
                                y
                            ) > density * 3
                        ) {
                            hasMoved = true
                        }
                        lastPoint.x = event.getX(0)
                        lastPoint.y = event.getY(0)
                    }
                }
            }
            // The event counts as consumed while a long press was active before or after it, so
            // the up that ends a long press is still reported consumed.
            consumed = disallowIntercept
            if (preLongPressed || longPressed || disallowIntercept) {
                consumed = true
            }
            if (!ignore) {
                Log.d(
                    "chart",
                    "action:" + logAction + ":" + event.action + " ,ignore:" + ignore + ",  deal:" + consumed + ", ("
                            + x + ", " + y + ")"
                )
            }
        }
        return consumed
    }

    private fun refreshBubble(x: Float, y: Float) {
        Log.d("chart", "refreshBubble ($x,$y)")
        touchPoint.set(x, y)
        isBubbleVisible = true
        // Redraws only when x leaves the last drawn column span; after reset that span is -1, so
        // any x of 0 or more forces a redraw.
        if (x > bubbleBounds.right || x < bubbleBounds.left) {
            Log.d("chart", "refreshBubble invalid")
            if(view != null) {
                view!!.invalidate()
            }
        }
    }

    /**
     * Hides the bubble and clears the shared point and bounds, redrawing only if the bubble was
     * showing.
     */
    fun reset() {
        val visible = isBubbleVisible
        isBubbleVisible = false
        touchPoint.set(-1f, -1f)
        bubbleBounds[-1f, -1f, -1f] = -1f
        if (visible) {
            if(view != null) {
                view!!.invalidate()
            }
        }
    }

    private fun startLongPressTimer() {
        // Any pending timer and the gesture flags are cleared first, so each down starts fresh.
        cancelLongPress()
        handler.sendEmptyMessageDelayed(longPressWhat, 500L)
    }

    private fun cancelLongPress() {
        handler.removeMessages(longPressWhat)
        longPressed = false
        hasMoved = false
    }

    private fun dispatchLongPress() {
        // A timer that fires after the finger moved past the slop is ignored.
        if (hasMoved) {
            return
        }
        Log.d("chart", "dispatchLongPress")
        handler.removeMessages(longPressWhat)
        longPressed = true
        refreshBubble(lastPoint.x, lastPoint.y)
        requestDisallowIntercept(true)
    }

    private fun requestDisallowIntercept(disallow: Boolean) {
        // Walks every ancestor, not just the direct parent.
        var parent = if(view != null) view!!.parent else null
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow)
            parent = parent.parent
        }
    }

    private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        val distanceSquared = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1)
        return if (distanceSquared > 0) sqrt(distanceSquared.toDouble()) else 0.0
    }

    private inner class CHandler : Handler() {
        /**
         * Only the long-press message is acted on.
         */
        override fun handleMessage(msg: Message?) {
            val what = msg?.what
            if (what != null && what == longPressWhat) {
                dispatchLongPress()
            }
        }
    }
}
