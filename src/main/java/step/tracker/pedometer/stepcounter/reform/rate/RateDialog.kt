/*
 * Shows a full-screen, non-cancelable rating dialog with a row of five star ImageViews built in
 * code and a looping hint animation. The init block inflates the layout and creates the stars, and
 * show() starts the animation. Tapping the star tagged n fills stars 0 through n, blocks further
 * taps and cancels the animation. After CLICK_DELAY it passes rank n + 1 to the listener given
 * through setRankClickListener. Dismissing the dialog also cancels the animation.
 */
package step.tracker.pedometer.stepcounter.reform.rate

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import kotlinx.android.synthetic.main.app_rank_layout.*

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

class RateDialog(context: Context, theme: Int) : Dialog(context, theme) {
    companion object {
        const val ANIMATION_DURATION = 1200L
        const val STAR_COUNT = 5
        const val CLICK_DELAY = 200L
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the dialog, which is where the
     * delayed rank callback will run.
     */
    private val handler = Handler()

    private var rankClickListener: OnRankClickListener? = null

    private var praiseAnimator: AnimatorSet? = null

    /**
     * Blocks repeated taps until the delayed callback has fired, and is reset only inside that
     * posted runnable.
     */
    private var clickEnabled = true

    private val rankListener = View.OnClickListener { v ->
        if (clickEnabled) {
            clickEnabled = false
            // The tag is the zero-based index assigned in initViews.
            val tag = (v as ImageView).tag as Int
            // Example: tapping the third star (tag 2) fills children 0–2, rings children 3–4, and
            // later reports rank 3.
            for (i in 0 until start_layout.childCount) {
                val star = start_layout.getChildAt(i) as ImageView?
                if (i <= tag) {
                    star?.setImageResource(R.drawable.ic_star)
                } else {
                    star?.setImageResource(R.drawable.ic_star_ring)
                }
            }
            handler.postDelayed({
                rankClickListener?.onClick(tag + 1)
                clickEnabled = true
            }, CLICK_DELAY)
            // Stops the hint animation as soon as a star is picked.
            praiseAnimator?.cancel()
        }
    }

    constructor(context: Context) : this(context, R.style.Dialog_Alert_Fullscreen)

    /**
     * The layout must be set before initViews, because the synthetic accessors such as
     * start_layout look up views in the content view.
     */
    init {
        setContentView(R.layout.app_rank_layout)
        initViews(context)
    }

    fun initViews(context: Context) {
        for (i in 0 until STAR_COUNT) {
            val star = ImageView(context)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Puts spacing only between stars, so the first star gets no left margin.
            if (0 != i) {
                lp.leftMargin = ScreenUtil.dpToPx(context, 10f)
            }
            star.tag = i
            star.setOnClickListener(rankListener)
            star.setImageResource(R.drawable.ic_star_ring)
            star.layoutParams = lp
            start_layout.addView(star)

        }
        close.setOnClickListener {
            dismiss()
        }

        // Back and outside touches do not close the dialog, leaving only the close button or a
        // dismiss() from the caller.
        setCancelable(false)
        setOnDismissListener {
            praiseAnimator?.cancel()
        }
        window?.setWindowAnimations(R.style.Dialog_Push_In)
    }

    /**
     * The hint slides from 20 dp right and 30 dp down back to its resting place over 1200 ms, then
     * repeats indefinitely.
     */
    fun startPraiseAnimation() {
        val fromXPx = ScreenUtil.dpToPx(context, 20f)
        val fromYPx = ScreenUtil.dpToPx(context, 30f)
        val xAnimator = ObjectAnimator.ofFloat(praise_hint, "translationX", fromXPx.toFloat(), 0f)
        xAnimator.repeatCount = ValueAnimator.INFINITE // 无限循环
        val yAnimator = ObjectAnimator.ofFloat(praise_hint, "translationY", fromYPx.toFloat(), 0f)
        yAnimator.repeatCount = ValueAnimator.INFINITE
        praiseAnimator = AnimatorSet()
        praiseAnimator?.let {
            // A duration set on the AnimatorSet overrides the duration of both child animators.
            it.duration = ANIMATION_DURATION
            it.playTogether(xAnimator, yAnimator)
            it.start()
        }
    }

    override fun show() {
        // The animation starts only after the window is shown.
        super.show()
        startPraiseAnimation()
    }

    fun setRankClickListener(listener: OnRankClickListener?) {
        rankClickListener = listener
    }
}
