/*
 * Runs a timed reveal animation for an unlocked achievement and tells a delegate about confirm
 * taps and about dismissal. startAnim posts delayed Handler messages that bring in the icon, name,
 * rotating gradient, steps text and confirm button, in that order. Tapping confirm calls show(),
 * which loops a foreground sweep and posts a finish message 3.6 s later that dismisses the view.
 * Every running Animation is stored in a SparseArray keyed by its message id, so stopAnim can
 * cancel all of them along with the pending messages. The animating flag is set only by show(). It
 * keeps show() from running twice and limits visibility-driven dismissal to the sweep phase.
 */
package step.tracker.pedometer.stepcounter.reform.main.achieve

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean

class AchieveAnimView @JvmOverloads constructor(ctx: Context, set: AttributeSet? = null, i: Int = 0) : FrameLayout(ctx, set, i) {

    interface AchieveAnimDelegate {
        fun shouldSkipAnim(): Boolean
        fun onConfirmClick()
        fun onDismiss()
    }

    /**
     * Message ids for CHandler. They also serve as keys into animations. MSG_FOREGROUND_ANIM is
     * used only as a key and is never posted.
     */
    companion object {
        const val MSG_ICON_ANIM = 1
        const val MSG_GRADIENT_ANIM = 2
        const val MSG_NAME_ANIM = 3
        const val MSG_STEPS_ANIM = 4
        const val MSG_CONFIRM_ANIM = 5
        const val MSG_FOREGROUND_ANIM = 6
        const val MSG_FINISH_ANIM = 7
    }

    /**
     * A null bean leaves the current text and icon unchanged. achievementString is treated as a
     * string resource id and resolved through getString.
     */
    fun setAchieveData(bean: AchievementResBean?) {
        if (bean == null) return
        this.findViewById<TextView>(R.id.tv_achieve_steps).setText(context.resources.getString(bean.achievementString))
        this.findViewById<ImageView>(R.id.imgv_achieve_icon).setImageResource(bean.imageId)
    }

    var outDelegate: AchieveAnimDelegate? = null

    /**
     * True only from a started show() until stopAnim runs. startAnim resets it to false.
     */
    private var animating = false
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so the view
     * must be constructed on a thread with a Looper, such as the main thread.
     */
    private val handler = CHandler()

    init {
        inflate(ctx, R.layout.view_achieve_anim, this)
        // Notifies the delegate first and then starts the finishing sweep. A repeated tap still
        // calls onConfirmClick, but show() ignores it while animating.
        findViewById<RoundFrameLayout>(R.id.fl_confirm).setOnClickListener {
            outDelegate?.onConfirmClick()
            show()
        }
    }

    // Plays the foreground sweep and dismisses after a delay, unless the delegate skips it.
    fun show() {
        if (animating) {
            return
        }
        // When outDelegate is null, the comparison is false and the sweep plays.
        if (outDelegate?.shouldSkipAnim() == true) {
            dismiss()
            return
        }
        animating = true
        handler.sendEmptyMessageDelayed(MSG_FINISH_ANIM, 3600)
        startForegroundAnim()
    }

    /**
     * Calls stopAnim first, so a second call restarts the sequence cleanly. This also drops any
     * pending finish message, and onDismiss is not called in that case. Delays are in
     * milliseconds: icon at 30, name at 300, gradient at 460, steps at 620, confirm at 950.
     */
    fun startAnim() {
        Log.d("achieve", "startAnim")
        stopAnim()
        handler.sendEmptyMessageDelayed(MSG_ICON_ANIM, 30)
        handler.sendEmptyMessageDelayed(MSG_NAME_ANIM, 300)
        handler.sendEmptyMessageDelayed(MSG_GRADIENT_ANIM, 460)
        handler.sendEmptyMessageDelayed(MSG_STEPS_ANIM, 620)
        handler.sendEmptyMessageDelayed(MSG_CONFIRM_ANIM, 950)
    }

    /**
     * Cancelling an animation does not hide the views that the start methods set to VISIBLE, so
     * they stay shown after a stop.
     */
    fun stopAnim() {
        animating = false
        handler.removeCallbacksAndMessages(null)
        for (i in 0 until animations.size()) {
            animations.get(animations.keyAt(i))?.cancel()
        }
        animations.clear()
    }

    /**
     * The argument is ignored. Any call made while the sweep is running dismisses the view. This
     * is not View's own onVisibilityChanged callback, so the host must call it.
     */
    fun onVisibilityChanged(visible: Boolean) {
        if (animating) {
            dismiss()
        }
    }

    /**
     * Stops first so animating is already false and the queue is empty when the delegate's
     * onDismiss runs.
     */
    private fun dismiss() {
        stopAnim()
        outDelegate?.onDismiss()
    }

    /**
     * Declared after the init block, so it is initialised after init runs. Code in init must not
     * touch it directly; only the deferred click listener uses it.
     */
    private val animations = SparseArray<Animation>()

    private fun startIconAnim() {
        Log.d("achieve", "startIconAnim")
        // Grows from nothing about the icon's centre. With the bounce interpolator over 1000 ms,
        // it overshoots and settles at full size.
        val per = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
        per.duration = 1000
        per.interpolator = BounceInterpolator()
        animations.put(MSG_ICON_ANIM, per)
        this.findViewById<ImageView>(R.id.imgv_achieve_icon).visibility = View.VISIBLE
        this.findViewById<ImageView>(R.id.imgv_achieve_icon).startAnimation(per)
    }

    private fun startGradientAnim() {
        val set = AnimationSet(context, null)
        val per1 = AlphaAnimation(0f, 1f)
        per1.duration = 670
        set.addAnimation(per1)

        // The rotation repeats forever, so the gradient keeps turning until stopAnim cancels the
        // set. The linear interpolator set on the AnimationSet applies to both the fade and the
        // turn.
        val per2 = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
        per2.duration = 7800
        per2.repeatCount = Animation.INFINITE
        set.interpolator = LinearInterpolator()
        set.addAnimation(per2)
        animations.put(MSG_GRADIENT_ANIM, set)
        this.findViewById<ImageView>(R.id.gradient_bg_iv).visibility = View.VISIBLE
        this.findViewById<ImageView>(R.id.gradient_bg_iv).startAnimation(set)
    }

    private fun startNameAnim() {
        // Pivot y is 0, so the name unfolds downward from its top edge.
        val per = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0f)
        per.duration = 500
        per.interpolator = LinearInterpolator()
        this.findViewById<TextView>(R.id.tv_achieve_name).visibility = View.VISIBLE
        animations.put(MSG_NAME_ANIM, per)
        this.findViewById<TextView>(R.id.tv_achieve_name).startAnimation(per)
    }

    private fun startStepsAnim() {
        val set = AnimationSet(context, null)

        val per1 = AlphaAnimation(0f, 1f)
        per1.duration = 330
        set.addAnimation(per1)

        val endOffset = dpToPx(context, 10f)
        // This offset is the start position, not the end. The text begins 10 dp below its place
        // and slides up to it while fading in. At density 3.0, the offset is (10 × 3 + 0.5)
        // truncated, which is 30 px.
        val per2 = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, endOffset.toFloat(), Animation.RELATIVE_TO_SELF, 0f)
        per2.duration = 330
        set.addAnimation(per2)

        animations.put(MSG_STEPS_ANIM, set)
        this.findViewById<TextView>(R.id.tv_achieve_steps).visibility = View.VISIBLE
        this.findViewById<TextView>(R.id.tv_achieve_steps).startAnimation(set)
    }

    private fun startConfirmAnim() {
        val set = AnimationSet(context, null)

        val per1 = AlphaAnimation(0f, 1f)
        per1.duration = 460
        set.addAnimation(per1)

        val endOffset = dpToPx(context, 80f)
        // Same slide-in as the steps text, but the button starts 80 dp below its place and takes
        // 460 ms.
        val per2 = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, endOffset.toFloat(), Animation.RELATIVE_TO_SELF, 0f)
        per2.duration = 460
        set.addAnimation(per2)

        this.findViewById<RoundFrameLayout>(R.id.fl_confirm).visibility = View.VISIBLE
        animations.put(MSG_CONFIRM_ANIM, set)
        this.findViewById<RoundFrameLayout>(R.id.fl_confirm).startAnimation(set)
    }

    private fun startForegroundAnim() {
        // Moves the foreground from half its width to the left back to its own position every 2.5
        // s, endlessly, until dismissal cancels it.
        val per1 = TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F)
        per1.repeatCount = Animation.INFINITE
        per1.duration = 2500
        per1.interpolator = LinearInterpolator()
        animations.put(MSG_FOREGROUND_ANIM, per1)
        this.findViewById<View>(R.id.view_foreground).startAnimation(per1)
    }

    private fun dpToPx(context: Context, dp: Float): Int {
        val fm: DisplayMetrics = context.getResources().getDisplayMetrics()
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 80 dp at density 2.625 gives 210.5, which becomes 210 px.
        return (dp * fm.density + 0.5f).toInt()
    }

    /**
     * An inner class, so it can call the view's private start methods. A null message reaches the
     * else branch and is ignored.
     */
    inner class CHandler : Handler() {
        override fun handleMessage(message: Message?) {
            when (message?.what) {
                MSG_ICON_ANIM -> startIconAnim()
                MSG_NAME_ANIM -> startNameAnim()
                MSG_GRADIENT_ANIM -> startGradientAnim()
                MSG_STEPS_ANIM -> startStepsAnim()
                MSG_CONFIRM_ANIM -> startConfirmAnim()
                MSG_FINISH_ANIM -> dismiss()
                else -> {
                }
            }
        }
    }
}
