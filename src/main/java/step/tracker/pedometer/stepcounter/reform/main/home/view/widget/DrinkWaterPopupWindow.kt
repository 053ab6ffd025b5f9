/*
 * Shows a full-screen popup that plays a multi-stage water-drop celebration around a count. The
 * constructor inflates the layout, configures the popup and wires the dismiss click, logging
 * "show" once per instance. Callers use showCount to reset the views, set the count text and start
 * the animation chain, and displayAt to put the popup on screen. Each stage in the chain is
 * started from the end or start listener of the previous one. The lightRotationAnimator field is
 * the shared handle that lets reset and dismiss stop the endlessly repeating rotation.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.view.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.daltedex.business.bbase

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.main.home.model.MainOptRecordHelper
import step.tracker.pedometer.stepcounter.ui.animate.StepAniListener
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

class DrinkWaterPopupWindow(private var context: Context) : PopupWindow(context) {

    /**
     * Inflated once in initViews and used as the popup's content view. It also posts the delayed
     * cup animation.
     */
    private var rootView: View? = null
    /**
     * screenWidth and usableHeight are recomputed on every startAnimation call, so the values seen
     * are from the latest run.
     */
    private var screenWidth: Int = 0
    private var usableHeight: Int = 0

    private var smallWaterView: ImageView? = null
    private var countText: TextView? = null
    private var cupImage: ImageView? = null
    private var bgView: View? = null
    private var lightImage: ImageView? = null
    private var countLayout: LinearLayout? = null
    private var helpText: TextView? = null
    private var greatText: TextView? = null
    private var tipText: TextView? = null
    /**
     * Null until the first startAnimation call. It is stored here because it repeats forever and
     * must be cancelled from reset and dismiss.
     */
    private var lightRotationAnimator: ObjectAnimator? = null

    /**
     * Order matters: configurePopup sets contentView from the rootView that initViews inflates,
     * and setListeners needs greatText to be found first.
     */
    init {
        initViews()
        configurePopup()
        setListeners()
        MainOptRecordHelper.logDrinkWaterConfirmPop("show")
    }

    /**
     * Called at the start of showCount so that a replay begins with every revealed element hidden
     * again.
     */
    fun reset() {
        clearAllAnimations()
        resetViewStates()
    }

    private fun clearAllAnimations() {
        // The rotation animator is the only property animator kept in a field, so it is the one
        // cancelled here by reference.
        lightRotationAnimator?.cancel()
        smallWaterView?.clearAnimation()
        cupImage?.clearAnimation()
        bgView?.clearAnimation()
        lightImage?.clearAnimation()
        countLayout?.clearAnimation()
        helpText?.clearAnimation()
        greatText?.clearAnimation()
        tipText?.clearAnimation()
    }

    private fun resetViewStates() {
        // Puts back the static first cup frame, because startCupAnimation replaces it with the
        // animation drawable.
        cupImage?.setImageResource(R.drawable.pw_drink_water_cup_01)
        cupImage?.alpha = 0f
        bgView?.alpha = 0f
        lightImage?.alpha = 0f
        countLayout?.alpha = 0f
        helpText?.alpha = 0f
        greatText?.alpha = 0f
        tipText?.alpha = 0f
    }

    @SuppressLint("InflateParams")
    private fun initViews() {
        // A null parent is passed because the popup gives the view its window. That is why
        // InflateParams is suppressed.
        rootView = LayoutInflater.from(context).inflate(R.layout.pw_drink_water, null)
        rootView?.apply {
            smallWaterView = findViewById(R.id.iv_drink_water_small_water_view)
            countText = findViewById(R.id.tv_drink_water_count)
            cupImage = findViewById(R.id.iv_drink_water_cup)
            bgView = findViewById(R.id.view_drink_water_bg)
            lightImage = findViewById(R.id.iv_drink_water_light)
            countLayout = findViewById(R.id.ll_drink_water_count)
            helpText = findViewById(R.id.tv_drink_water_help)
            greatText = findViewById(R.id.tv_drink_water_great)
            tipText = findViewById(R.id.tv_drink_water_tip)
        }
    }

    private fun configurePopup() {
        contentView = rootView
        // MATCH_PARENT on both sides makes the popup cover the whole window. Turning clipping off
        // lets it extend past the screen bounds.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        // A non-null background is set together with isOutsideTouchable so that touches outside
        // the content can dismiss the popup.
        setBackgroundDrawable(BitmapDrawable())
        isClippingEnabled = false
        isOutsideTouchable = true
    }

    private fun setListeners() {
        greatText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                MainOptRecordHelper.logDrinkWaterConfirmPop("click")
                // This calls the overridden dismiss below, so the infinite rotation is cancelled
                // as well.
                dismiss()
            }
        })

    }

    fun showCount(count: Int, location: IntArray) {
        reset()
        // Concatenating with an empty string turns the Int into text, for example 3 becomes "3".
        countText?.text = "" + count
        startAnimation(location)
    }

    // Moves the small water drop from the given location to the center, then reveals the cup, light, count and texts
    @SuppressLint("ObjectAnimatorBinding")
    private fun startAnimation(location: IntArray) {
        screenWidth = ScreenUtil.getScreenWidth(context)
        // The vertical centre is taken from the screen height minus 46dp, not from the full
        // height.
        usableHeight = ScreenUtil.getScreenHeight(context) - ScreenUtil.dpToPx(context, 46f)
        // location must hold at least two entries, x then y, or indexing here throws.
        bbase.logDebug("log4", "location, x : ${location[0]}, y : ${location[1]}")
        // The background fades to 0.95 over 760ms while the drop flies for 840ms. Both start
        // together at the end of this method.
        val bgAnimator = ObjectAnimator.ofFloat(bgView, "alpha", 0f, 0.95f)
        bgAnimator.duration = 760
        smallWaterView?.visibility = View.VISIBLE
        // location is used directly as the starting translation. The end value centres a 35dp-wide
        // drop; for example, a 1080px screen at density 3 gives (1080 - 105) / 2 = 487 after
        // integer division.
        val translationXAnimator = ObjectAnimator.ofFloat(
            smallWaterView,
            "translationX",
            location[0].toFloat(),
            ((screenWidth -
                    ScreenUtil.dpToPx(context, 35f)) / 2).toFloat()
        )
        val translationYAnimator = ObjectAnimator.ofFloat(
            smallWaterView,
            "translationY",
            location[1].toFloat(),
            ((usableHeight -
                    ScreenUtil.dpToPx(context, 35f)) / 2).toFloat()
        )
        // The drop grows to 5.7 times its size during the same 840ms flight.
        val scaleXAnimator = ObjectAnimator.ofFloat(smallWaterView, "scaleX", 1f, 5.7f)
        val scaleYAnimator = ObjectAnimator.ofFloat(smallWaterView, "scaleY", 1f, 5.7f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(translationXAnimator, translationYAnimator, scaleXAnimator, scaleYAnimator)
        animatorSet.duration = 840

        val lightScaleXAnimator = ObjectAnimator.ofFloat(lightImage, "scaleX", 0f, 2f)
        val lightScaleYAnimator = ObjectAnimator.ofFloat(lightImage, "scaleY", 0f, 2f)
        val lightAlphaAnimator = ObjectAnimator.ofFloat(lightImage, "alpha", 0f, 1f)
        // This animator rotates the light forever, one turn per 7800ms, and keeps
        // running until reset or dismiss cancels it.
        val lightRotationAnimator = ObjectAnimator.ofFloat(lightImage, "rotation", 0f, 360f)
        // Stored in the field so that reset and dismiss can cancel it. reset runs first in
        // showCount, so any previous animator is cancelled before it is replaced here.
        this.lightRotationAnimator = lightRotationAnimator
        lightRotationAnimator.startDelay = 520
        lightRotationAnimator.duration = 7800
        lightRotationAnimator.interpolator = LinearInterpolator()
        lightRotationAnimator.repeatCount = ValueAnimator.INFINITE

        val lightAnimatorSet = AnimatorSet()
        lightAnimatorSet.playTogether(lightScaleXAnimator, lightScaleYAnimator, lightAlphaAnimator)
        lightAnimatorSet.startDelay = 520
        lightAnimatorSet.duration = 560

        val countScaleXAnimator = ObjectAnimator.ofFloat(countLayout, "scaleX", 0f, 1.11f)
        val countScaleYAnimator = ObjectAnimator.ofFloat(countLayout, "scaleY", 0f, 1.11f)
        // These second-stage animators bring the count back from a 1.11 overshoot to 1.
        val countScaleXAnimator2 = ObjectAnimator.ofFloat(countLayout, "scaleX", 1.11f, 1f)
        val countScaleYAnimator2 = ObjectAnimator.ofFloat(countLayout, "scaleY", 1.11f, 1f)
        // The count fades in over 400ms after a 360ms delay, while its scale pops in over 200ms.
        val countAlphaAnimator = ObjectAnimator.ofFloat(countLayout, "alpha", 0f, 1f)
        countAlphaAnimator.startDelay = 360
        countAlphaAnimator.duration = 400

        val countAnimatorSet = AnimatorSet()
        countAnimatorSet.playTogether(countScaleXAnimator, countScaleYAnimator)
        countAnimatorSet.startDelay = 360
        countAnimatorSet.duration = 200

        val countAnimatorSet2 = AnimatorSet()
        countAnimatorSet2.playTogether(countScaleXAnimator2, countScaleYAnimator2)
        countAnimatorSet2.duration = 80
        countAnimatorSet.addListener(object : StepAniListener() {
            override fun onAnimationStart(animation: Animator) {
                // The cup animation is scheduled 360ms after the count pop starts. It is skipped
                // if the context is an Activity that is finishing. A context that is not an
                // Activity always runs it.
                rootView?.postDelayed({
                    if (context is Activity) {
                        if ((context as Activity).isFinishing) return@postDelayed
                    }
                    startCupAnimation()
                }, 360)
            }

            override fun onAnimationEnd(animation: Animator?) {
                // After the overshoot to 1.11, the count settles back to 1 over 80ms.
                countAnimatorSet2.start()
            }
        })
        val helpAlphaAnimator = ObjectAnimator.ofFloat(helpText, "alpha", 0f, 1f)
        helpAlphaAnimator.startDelay = 240
        helpAlphaAnimator.duration = 200

        // greatText rises from 70dp below its place to 5dp above it over 520ms.
        // greatTranslationYAnimator2 then brings it back to 0 over 120ms.
        val greatTranslationYAnimator =
            ObjectAnimator.ofFloat(
                greatText, "translationY",
                ScreenUtil.dpToPx(context, 70f).toFloat(),
                ScreenUtil.dpToPx(context, -5f).toFloat()
            )
        greatTranslationYAnimator.duration = 520
        val greatTranslationYAnimator2 =
            ObjectAnimator.ofFloat(
                greatText, "translationY",
                ScreenUtil.dpToPx(context, -5f).toFloat(),
                0f
            )
        greatTranslationYAnimator2.duration = 120

        val greatAlphaAnimator = ObjectAnimator.ofFloat(greatText, "alpha", 0f, 1f)
        greatAlphaAnimator.startDelay = 1440
        greatAlphaAnimator.duration = 640
        greatAlphaAnimator.interpolator = LinearInterpolator()

        val greatAnimatorSet = AnimatorSet()
        // The set has no duration of its own, so the 520ms of the translation stands.
        greatAnimatorSet.play(greatTranslationYAnimator)
        greatAnimatorSet.startDelay = 1440
        greatAnimatorSet.addListener(object : StepAniListener() {
            override fun onAnimationStart(animation: Animator) {
                bbase.logDebug("log4", "greatAa start : ${System.currentTimeMillis()}")
                // The alpha fade is started from this listener and keeps its own 1440ms start
                // delay.
                greatAlphaAnimator.start()
            }

            override fun onAnimationEnd(animation: Animator?) {
                bbase.logDebug("log4", "greatAa end : ${System.currentTimeMillis()}")
                greatTranslationYAnimator2.start()
            }
        })

        val tipAlphaAnimator = ObjectAnimator.ofFloat(tipText, "alpha", 0f, 1f)
        // The tip text appears last, fading in over 280ms after a 2000ms delay.
        tipAlphaAnimator.startDelay = 2000
        tipAlphaAnimator.duration = 280

        animatorSet.addListener(object : StepAniListener() {
            override fun onAnimationEnd(animation: Animator?) {
                // Every later stage waits for the drop's flight to end. The drop is then hidden
                // and the cup is shown at full opacity in its place.
                smallWaterView?.visibility = View.GONE
                cupImage?.alpha = 1f
                lightAnimatorSet.start()
                lightRotationAnimator.start()
                countAnimatorSet.start()
                countAlphaAnimator.start()
                helpAlphaAnimator.start()
                greatAnimatorSet.start()
                tipAlphaAnimator.start()
            }
        })

        bgAnimator.start()
        animatorSet.start()
    }

    private fun startCupAnimation() {
        cupImage?.setImageResource(R.drawable.pw_drink_water_cup_animation)
        // This needs cupImage to be present and the resource to load as an AnimationDrawable, or
        // the cast throws.
        val anim = cupImage?.drawable as AnimationDrawable
        anim.start()
    }

    fun displayAt(parent: View) {
        // With NO_GRAVITY and offset 0,0 the full-size popup covers the parent's window. update()
        // then applies the attributes set in configurePopup.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        update()
    }

    override fun dismiss() {
        // The rotation repeats forever, so it is cancelled before the window closes.
        lightRotationAnimator?.cancel()
        super.dismiss()
    }
}
