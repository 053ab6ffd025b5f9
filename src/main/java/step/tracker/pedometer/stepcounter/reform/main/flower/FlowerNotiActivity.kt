/*
 * A top-anchored, full-width notification card that slides down on open, opens the app on a tap,
 * and slides up and closes on an upward swipe. It logs show, click, close and back through
 * MainOptRecordHelper. A GestureDetector on the content layout sends touches to gestureListener,
 * which chooses between tap and swipe. The closing flag together with isFinishing stops a second
 * close from starting while the exit animation runs.
 */
package step.tracker.pedometer.stepcounter.reform.main.flower

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import com.daltedex.business.base.BBaseActivity
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.reform.main.home.model.MainOptRecordHelper
import step.tracker.pedometer.stepcounter.utils.ScreenUtil
import step.tracker.pedometer.stepcounter.workout.SMSettings

class FlowerNotiActivity : BBaseActivity() {
    /**
     * Set to true when the slide-out starts, before the activity is finishing, so scroll events
     * during the 230ms exit are ignored.
     */
    private var closing = false
    override fun onCreate(savedInstanceState: Bundle?) {
        closing = false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_home_push)

        val window = window
        val lp = window.attributes
        // Pins the window to the top edge at the full screen width, so the card sits like a
        // banner.
        lp.gravity = Gravity.TOP
        lp.width = ScreenUtil.getScreenWidth(this)
        window.attributes = lp
        initViews()
        slideInCard()
        recordAction("show")
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so the alpha animation replaces the default exit transition,
        // on the tap path as well as the swipe path.
        overridePendingTransition(R.anim.activity_alpha_1_1, R.anim.activity_alpha_1_1)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        recordAction("back")
    }

    private fun initViews() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.flower_push_title, "\ud83d\udcb8")
        val tvContent = findViewById<TextView>(R.id.tv_desc)
        tvContent.text = getString(R.string.flower_push_content, "\ud83d\udc49", "\ud83d\udc49")

        val detector = GestureDetector(this, gestureListener)
        findViewById<ConstraintLayout>(R.id.cl_content).setOnTouchListener { _, event ->
            return@setOnTouchListener detector.onTouchEvent(event)
        }

    }

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Opens the next screen and finishes at once, so a tap closes the card without the
        // slide-out animation.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            recordAction("click")
            openSteps()
            finish()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!isClosingOrFinishing()) {
                // an upward swipe slides the card out
                if (distanceY > 0 && distanceY > Math.abs(distanceX)) {
                    recordAction("close")
                    slideOutAndFinish()
                    return true
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        // Returning true on down lets the detector keep tracking the gesture; without it, onScroll
        // and onSingleTapUp would never fire.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }
    }

    private fun slideInCard() {
        // Moves the card from one full card height above its place, measured relative to itself,
        // down to its final position.
        val anim = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                -1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f)
        anim.duration = 230
        val rootCard = findViewById<FrameLayout>(R.id.fl_root_card)
        rootCard.startAnimation(anim)
    }

    private fun slideOutAndFinish() {
        closing = true
        val anim = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                -1f)
        anim.duration = 230
        // Holds the card at its off-screen end position until finish takes effect, so it does not
        // flash back into place.
        anim.fillAfter = true
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // Skips finish when the activity is already finishing by the time the animation
                // ends.
                if (!isFinishing) {
                    finish()
                }
            }

            override fun onAnimationStart(animation: Animation?) {}

        })
        val rootCard = findViewById<FrameLayout>(R.id.fl_root_card)
        rootCard.startAnimation(anim)
    }

    private fun recordAction(action: String) {
        MainOptRecordHelper.logCoinBubbleNotification(action)
    }

    private fun isClosingOrFinishing(): Boolean {
        return closing || isFinishing
    }

    private fun openSteps() {
        val settings = SMSettings.getInstance()
        // Users who have completed the guide go straight to the main screen without auto start;
        // everyone else is sent to the welcome screen.
        if (settings.isGuideCompleted()) {
            STNavigator.startMainWithoutAutoStart(this)
        } else {
            STNavigator.startWelcomeActivity(this, null)
        }

    }

    companion object {
        @JvmStatic
        fun start(context: Context, isNewTask: Boolean = false) {
            val intent = Intent(context, FlowerNotiActivity::class.java)
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, so such callers pass true.
            if (isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)

        }
    }
}
