/*
 * Hosts up to four coin bubbles, each showing a FlowerTaskBean inside one of four containers
 * inflated from the layout. setBubbleDataList clears every container and shows the first four
 * tasks. showBubble puts each task in a randomly chosen free container, logs a show event and
 * starts its entrance and float animation. Three structures must stay in step: containerIsUseList
 * flags containers by matching index, containerTaskMap ties a task type to its container, and
 * containerAnimators holds each container's running animator sets. removeBubble frees a task's
 * container and refills it from the remaining list, while clicks are logged and passed on to
 * bubbleClickListener.
 */
package step.tracker.pedometer.stepcounter.reform.main.flower.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.daltedex.business.bbase

import java.util.Random

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.main.home.model.MainOptRecordHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean

class BubbleCoinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Four containers in layout order; their indexes match containerIsUseList.
     */
    private val containers = ArrayList<FrameLayout>()
    /**
     * True while the container at the same index holds a bubble.
     */
    private val containerIsUseList = ArrayList<Boolean>()
    /**
     * Every task handed in, whether shown or waiting; removeBubble draws from it to refill freed
     * containers.
     */
    private val bubbleDataList = ArrayList<FlowerTaskBean>()
    /**
     * Keyed by task type, so tasks that share a type share one entry, and the later one wins.
     */
    private val containerTaskMap = mutableMapOf<String, FrameLayout>()
    /**
     * Stored so the endless float animation can be cancelled before a container is cleared or
     * reused.
     */
    private val containerAnimators = mutableMapOf<View, List<AnimatorSet>>()
    var bubbleClickListener: BubbleClickListener? = null

    interface BubbleClickListener {
        fun onBubbleClick(view: View?, bubble: FlowerTaskBean?)
    }

    init {
        View.inflate(context, R.layout.view_bubble_coins, this)
        containers.add(findViewById(R.id.fl_bubble1))
        containers.add(findViewById(R.id.fl_bubble2))
        containers.add(findViewById(R.id.fl_bubble3))
        containers.add(findViewById(R.id.fl_bubble4))
        containerIsUseList.add(false)
        containerIsUseList.add(false)
        containerIsUseList.add(false)
        containerIsUseList.add(false)
    }

    /**
     * Positions the four containers around rect through margins, using offsets based on half of
     * rect's size plus a 22 dp bubble size. Example: at density 2, containerSize is 44; with a 200
     * px wide rect, bubble1's x is -100 - 44 = -144, which applyMargins turns into a right margin
     * of 144.
     */
    fun layoutBubbles(rect: Rect) {
        val containerSize = dpToPx(22f)
        val halfWidth = (rect.width() / 2f).toInt()
        val halfHeight = (rect.height() / 2f).toInt()
        val rectTop = rect.top

        // bubble1
        val bubble1Point = Point(
            -halfWidth - containerSize,
            -containerSize * 2 + halfHeight + rectTop
        )
        applyMargins(findViewById(R.id.fl_bubble1), bubble1Point)
        // bubble2
        val bubble2Point = Point(
            -halfWidth,
            +halfHeight * 3 / 2 + rectTop
        )
        applyMargins(findViewById(R.id.fl_bubble2), bubble2Point)
        // bubble3
        val bubble3Point = Point(
            halfWidth + containerSize / 2,
            dpToPx(12f) + rectTop
        )
        applyMargins(findViewById(R.id.fl_bubble3), bubble3Point)
        // bubble4
        val bubble4Point = Point(
            halfWidth - containerSize / 2,
            halfHeight * 2 - containerSize + rectTop
        )
        applyMargins(findViewById(R.id.fl_bubble4), bubble4Point)
    }

    private fun applyMargins(view: View, point: Point) {
        val params = view.layoutParams
        if (params is FrameLayout.LayoutParams) {
            // A negative coordinate becomes the opposite margin with the same magnitude, and the
            // other margin is zeroed so values from earlier layouts don't stay.
            if (point.x < 0) {
                params.rightMargin = -point.x
                params.leftMargin = 0
            } else {
                params.leftMargin = point.x
                params.rightMargin = 0
            }

            if (point.y < 0) {
                params.bottomMargin = -point.y
                params.topMargin = 0
            } else {
                params.topMargin = point.y
                params.bottomMargin = 0
            }
            // Reassigning layoutParams requests a new layout pass.
            view.layoutParams = params
        }
    }

    private fun dpToPx(dip: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 22 dp at density 2.75 gives
        // 60.5 + 0.5 = 61 px.
        return (dip * scale + 0.5f).toInt()
    }

    fun setBubbleDataList(bubbleList: List<FlowerTaskBean>?) {
        containers.forEach {
            // Before the new list is applied, each container loses its view Animation, its stored
            // animators and its bubble view.
            it.animation?.cancel()
            cancelAnimators(it)
            it.removeAllViews()
        }
        // For a null or empty list the method stops here, leaving usage flags, the task map and
        // bubbleDataList as they were.
        if (bubbleList.isNullOrEmpty()) return

        resetContainerUsage()
        containerTaskMap.clear()

        bubbleDataList.clear()
        bubbleDataList.addAll(bubbleList)

        // Shows at most as many bubbles as there are containers; the rest wait in bubbleDataList.
        for (i in containers.indices) {
            if (i < bubbleList.size) {
                val bubble = bubbleList[i]
                showBubble(bubble)
            }
        }
    }

    private fun cancelAnimators(target: View) {
        // remove also drops the entry, so a second call for the same view does nothing.
        containerAnimators.remove(target)?.forEach { it.cancel() }
    }

    private fun resetContainerUsage() {
        for (i in containerIsUseList.indices) {
            containerIsUseList[i] = false
        }
    }

    private fun showBubble(bubble: FlowerTaskBean?) {
        if (bubble == null) return

        // Returns without logging or showing anything when no container is free.
        val flContainer = getTargetContainer() ?: return
        MainOptRecordHelper.logMainFlowerBubble("show", bubble.taskType)
        MainOptRecordHelper.logCoinBubbleTotal("show", bubble.taskType)
        flContainer.addView(createBubbleView(bubble))
        playBubbleAnimation(flContainer)

        // Recorded so removeBubble can find the container by task type.
        containerTaskMap[bubble.taskType] = flContainer
    }

    private fun playBubbleAnimation(target: View) {
        // Cancels earlier sets on the same container first, so an old endless float doesn't fight
        // the new one.
        cancelAnimators(target)
        // fade in
        ObjectAnimator.ofFloat(
            target,
            "alpha",
            0f,
            1f
        ).apply {
            // The fade animator is started on its own and never stored, so cancelAnimators cannot
            // stop it.
            duration = 1040
        }.start()

        // scale out
        val scaleXAnimator0 = ObjectAnimator.ofFloat(
            target,
            "scaleX",
            0f,
            1.2f
        ).apply {
            duration = 1040
        }
        val scaleYAnimator0 = ObjectAnimator.ofFloat(
            target,
            "scaleY",
            0f,
            1.2f
        ).apply {
            duration = 1040
        }

        // scale shrink
        val scaleXAnimator1 = ObjectAnimator.ofFloat(
            target,
            "scaleX",
            1.2f,
            0.96f
        ).apply {
            duration = 160
        }
        val scaleYAnimator1 = ObjectAnimator.ofFloat(
            target,
            "scaleY",
            1.2f,
            0.96f
        ).apply {
            duration = 160
        }

        // scale bounce
        val scaleXAnimator2 = ObjectAnimator.ofFloat(
            target,
            "scaleX",
            0.96f,
            1.08f
        ).apply {
            duration = 240
        }
        val scaleYAnimator2 = ObjectAnimator.ofFloat(
            target,
            "scaleY",
            0.96f,
            1.08f
        ).apply {
            duration = 240
        }

        // scale show
        val scaleXAnimator3 = ObjectAnimator.ofFloat(
            target,
            "scaleX",
            1.08f,
            1f
        ).apply {
            duration = 240
        }
        val scaleYAnimator3 = ObjectAnimator.ofFloat(
            target,
            "scaleY",
            1.08f,
            1f
        ).apply {
            duration = 240
        }

        // float
        val direct = if(Random().nextBoolean()) 1 else -1
        val floatAnim = ObjectAnimator.ofFloat(
            target,
            "translationY",
            0f,
            -direct * 20f,
            direct * 20f,
            0f
        ).apply {
            // Repeats forever, so it runs until cancelAnimators cancels the set that holds it.
            repeatCount = ValueAnimator.INFINITE
            duration = 3000
            interpolator = LinearInterpolator()
        }

        val scaleXSet = AnimatorSet().apply {
            play(scaleXAnimator0)
                .before(scaleXAnimator1)
                .before(scaleXAnimator2)
                .before(scaleXAnimator3)
            start()
        }
        val scaleYSet = AnimatorSet().apply {
            // Only the Y set holds the float, which starts once scaleYAnimator0 ends after 1040
            // ms.
            play(scaleYAnimator0)
                .before(scaleYAnimator1)
                .before(scaleYAnimator2)
                .before(scaleYAnimator3)
                .before(floatAnim)
            start()
        }
        // Both sets are kept for each container so removeBubble and setBubbleDataList can stop
        // them.
        containerAnimators[target] = listOf(scaleXSet, scaleYSet)
    }

    private fun getTargetContainer(): FrameLayout? {
        // This first pass confirms that some container is free, so the random retry loop below is
        // sure to end.
        var flag = false
        for (b in containerIsUseList) {
            if (!b) {
                flag = true
                break
            }
        }
        if (!flag) {
            bbase.logDebug("log4", "flContainerIsUseList all element is true")
            return null
        }
        var index = 0
        // Draws random indexes until it hits a free one; with one free container out of four, each
        // draw succeeds one time in four.
        do {
            index = Random().nextInt(containers.size)
            bbase.logDebug("log4", "getTargetContainer index : $index")
        } while (containerIsUseList[index])
        bbase.logDebug("log4", "flContainerIsUseList index false : $index")
        // Marks the container taken before returning it; only removeBubble frees it again.
        containerIsUseList[index] = true
        return containers[index]
    }

    private fun createBubbleView(bubble: FlowerTaskBean): OneBubbleCoinView {
        val view = OneBubbleCoinView(context)
        view.bubbleData = bubble
        view.setOnClickListener(clickListener)
        return view
    }

    private val clickListener = OnClickListener { v: View? -> handleClick(v) }

    private fun handleClick(v: View?) {
        // Only bubble views carry task data, so clicks on any other view are ignored.
        if (v !is OneBubbleCoinView) return
        (v.parent as? ViewGroup)?.let {
            // Moves the tapped bubble's container to the top of the drawing order among its
            // siblings.
            it.bringToFront()
            it.animation?.cancel()
        }
        // Clicking does not remove the bubble; that happens only through removeBubble.
        val bubble = v.bubbleData ?: return
        MainOptRecordHelper.logMainFlowerBubble("click", bubble.taskType)
        MainOptRecordHelper.logCoinBubbleTotal("click", bubble.taskType)
        bubbleClickListener?.onBubbleClick(v, bubble)
    }

    fun removeBubble(bubble: FlowerTaskBean?) {
        if (bubble == null) return
        // Removal from the list uses the bean's equality, while the container lookup below uses
        // its task type.
        bubbleDataList.remove(bubble)

        val flContainer = containerTaskMap[bubble.taskType]
        flContainer?.animation?.cancel()
        flContainer?.let { cancelAnimators(it) }
        flContainer?.removeAllViews()
        var containerIndex = -1
        flContainer?.let {
            containerIndex = containers.indexOf(it)
        }

        // A task type with no container leaves the index at -1, so no flag is cleared.
        if (containerIndex >= 0 && containerIndex < containerIsUseList.size) {
            containerIsUseList[containerIndex] = false
            bbase.logDebug("log4", "set flContainerIsUseList $containerIndex false")
        }

        containerTaskMap.remove(bubble.taskType)
        // Refills freed containers in list order. With six tasks and four shown, removing one
        // leaves five in the list and three mapped, so the first unmapped task is shown and the
        // map reaches four.
        for (i in bubbleDataList.indices) {
            val next = bubbleDataList[i]
            if (!containerTaskMap.containsKey(next.taskType)) {
                showBubble(next)
            }
            // Stops once every container has a mapped task.
            if (containerTaskMap.size >= containers.size) {
                break
            }
        }
    }
}
