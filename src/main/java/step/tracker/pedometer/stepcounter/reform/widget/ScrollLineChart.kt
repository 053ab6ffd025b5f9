/*
 * A line chart that stays inside scrolling parents. The direction of the first real move in a
 * gesture decides who owns it. A horizontal move keeps every ancestor from intercepting, so the
 * chart pans. A vertical move releases the ancestors and stops passing events to the chart. The
 * state resets on up or cancel.
 */
package step.tracker.pedometer.stepcounter.reform.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import com.github.mikephil.charting.charts.LineChart

// 带"上下滑动处理"的折线图
// - 横向拖动时由图表自己处理事件
// - 纵向拖动时允许父控件拦截事件，图表不再处理
class ScrollLineChart @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LineChart(ctx, attrs, defStyleAttr) {

    private val stateIdle: Int = 0
    private val stateHorizontal: Int = 1
    private val stateVertical: Int = 2
    /**
     * Stays idle until the first move with a clear direction, then keeps that value until the
     * gesture ends.
     */
    var dragState = stateIdle
    private val downPoint = PointF()
    /**
     * True while the gesture's direction is still undecided; this makes the decision happen only
     * once per gesture.
     */
    var isWaitWrite = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dragStateOld = dragState
        val nowX = event.x
        val nowY = event.y

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downPoint.set(nowX, nowY)
                // Blocks interception up the whole parent chain from the start, so a parent cannot
                // take the gesture before its direction is known.
                requestParentDisallowIntercept(true)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                requestParentDisallowIntercept(false)
                dragStateReset()
            }
            MotionEvent.ACTION_MOVE -> {
                dealDragState(nowX, nowY)
                // The reference point moves with every event, so each direction test uses only the
                // last step, not the distance from the touch-down point.
                downPoint.set(nowX, nowY)
            }
            else -> Unit
        }

        // The old state is checked too, because the up or cancel event resets the state first.
        // That event must still be kept from the chart after a vertical drag.
        return if (dragState == stateVertical || dragStateOld == stateVertical) {
            // 竖向滑动时不处理图表滑动
            false
        } else {
            super.onTouchEvent(event)
            true
        }
    }

    /**
     * 更改拖拽状态
     */
    private fun dealDragState(nowX: Float, nowY: Float) {
        val dX = nowX - downPoint.x
        val dY = nowY - downPoint.y
        if (isWaitWrite && (dX != 0f || dY != 0f)) {
            val sub = Math.abs(dX) - Math.abs(dY)
            // An exactly diagonal step, such as dX 3 and dY -3, decides nothing; the next move is
            // tested instead. With dX 5 and dY -2, sub is 3 and the drag becomes horizontal.
            if (sub == 0f) return
            isWaitWrite = false
            if (sub > 0) {
                dragState = stateHorizontal
            } else {
                dragState = stateVertical
                // 上下滑动时允许父控件拦截事件
                requestParentDisallowIntercept(false)
            }
        }
    }

    /**
     * 恢复初始 状态
     */
    private fun dragStateReset() {
        isWaitWrite = true
        dragState = stateIdle
    }

    /**
     * 逐级设置父控件是否拦截触摸事件
     */
    private fun requestParentDisallowIntercept(disallowIntercept: Boolean) {
        // Walks every ancestor, not only the direct parent, so nested scroll containers all follow
        // the same request.
        var parent: ViewParent? = parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept)
            parent = parent.parent
        }
    }
}
