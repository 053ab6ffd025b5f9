/*
 * Shows a step-report card pinned to the top of the screen at full screen width. The card slides
 * down on open and takes its title and description from step data that a presenter loads. A single
 * tap opens a report screen, chosen by a setting, and finishes at once. A mostly upward scroll
 * slides the card back up and finishes when that animation ends. The presenter is created and
 * given its view in onCreate, then released and cleared in onDestroy.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.view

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
import step.tracker.pedometer.stepcounter.notification.NotificationHelper
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportHelper
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.TwoDayStepData
import step.tracker.pedometer.stepcounter.utils.ScreenUtil
import step.tracker.pedometer.stepcounter.workout.SMSettings
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper

class DailyHomePushCardActivity : BBaseActivity() {

    private var presenter: DailyHomeCardActivityPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        closing = false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_home_push)

        // Top gravity plus screen width makes the window sit as a banner along the top edge rather
        // than centred.
        val windowLayoutParams = window.attributes
        windowLayoutParams.gravity = Gravity.TOP
        windowLayoutParams.width = ScreenUtil.getScreenWidth(this)
        window.attributes = windowLayoutParams

        presenter = DailyHomeCardActivityPresenter()
        // The view is attached before loadStepData is called, so any result the presenter delivers
        // reaches presenterView.
        presenter?.view = presenterView

        initGestureDetector()
        presenter?.loadStepData()
        startSlideInAnimation()
        logUsage("show")
        // Records the moment the card was shown as the daily report notify time.
        DailyReportHelper.setDailyReportNotifyTime(System.currentTimeMillis())
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.release()
        presenter = null
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the activity_alpha_1_1 resource replaces the default exit
        // transition for both sides.
        overridePendingTransition(R.anim.activity_alpha_1_1, R.anim.activity_alpha_1_1)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        logUsage("back")
    }

    /**
     * Becomes true when the slide-out starts; isClosingOrFinishing also covers a finish that began
     * some other way, such as a tap.
     */
    private var closing = false
    private fun isClosingOrFinishing() = closing || isFinishing

    private fun initGestureDetector() {
        // onDown returns true in gestureListener, which keeps the detector receiving the scroll
        // and tap events that follow.
        val gestureDetector = GestureDetector(this, gestureListener)
        findViewById<ConstraintLayout>(R.id.cl_content).setOnTouchListener { view, event ->
            return@setOnTouchListener gestureDetector.onTouchEvent(event)
        }
    }

    private fun startSlideInAnimation() {
        // Offsets are fractions of the card's own height, so Y moves from -1 (one full height
        // above its place) to 0, dropping the card in from above.
        val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                -1f,
                Animation.RELATIVE_TO_SELF, 0f
        )
        translateAnimation.duration = 230L

        findViewById<FrameLayout>(R.id.fl_root_card).startAnimation(translateAnimation)
    }

    private fun startSlideOutAnimation() {
        closing = true
        // Y moves from 0 to -1, lifting the card one full height up and out of view over 230 ms.
        val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF, -1f
        )
        translateAnimation.duration = 230L
        // Keeps the card at its end position until finish runs, so it does not jump back into
        // view.
        translateAnimation.fillAfter = true
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Skips finish if something else, such as a back press, already started finishing.
                if (!isFinishing) finish()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })

        findViewById<FrameLayout>(R.id.fl_root_card).startAnimation(translateAnimation)
    }

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        // A tap finishes straight away without the slide-out animation.
        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            logUsage("click")
            navigateToReport()
            finish()
            return true
        }

        // distanceY is the last position minus the current one, so positive means the finger moved
        // up; e.g. distanceX=3, distanceY=10 dismisses, but distanceX=-12, distanceY=10 does not
        // because 12 > 10.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            // A mostly vertical upward swipe dismisses the card
            if (!isClosingOrFinishing() && distanceY > 0 && distanceY > Math.abs(distanceX)) {
                logUsage("close")
                startSlideOutAnimation()
                return true
            }
            // Any other scroll, or a scroll once closing has begun, falls through to the default
            // handling.
            return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    private fun logUsage(type:String) {
        // Every event shares one event name and differs only by type: show, back, click or close.
        HiUsageHelper.recordEventType("deskcard_daily_report", type)
    }

    private val presenterView = object : DailyHomeCardActivityPresenter.IView {
        override fun onStepDataLoaded(twoDayStepData: TwoDayStepData?) {
            // Only isFinishing is checked, so the text still updates while the slide-out runs.
            if (isFinishing) {
                return
            }
            // Null data or a null today entry counts as 0 steps, which picks title1; any other
            // count is formatted into title3.
            val step = twoDayStepData?.todayData?.step ?: 0
            val title = if (step == 0) {
                resources.getString(R.string.daily_report_notify_title1)
            } else {
                resources.getString(R.string.daily_report_notify_title3, step)
            }

            findViewById<TextView>(R.id.tv_title).text = title
            findViewById<TextView>(R.id.tv_desc).text = NotificationHelper.getDailyReportContent(this@DailyHomePushCardActivity, step, false)
        }
    }

    private fun navigateToReport() {
        // Null when the presenter has been cleared; it is passed on unchanged.
        val stepsRecordBean = presenter?.buildStepsRecord()
        val workoutSettings = SMSettings.getInstance()
        if (workoutSettings.isNewReportPageEnabled()) {
            STNavigator.startMainWithRecord(this@DailyHomePushCardActivity, stepsRecordBean)
        } else {
            STNavigator.startDailyReport(this@DailyHomePushCardActivity, stepsRecordBean)
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context, isNewTask: Boolean = false) {
            val intent = Intent(context, DailyHomePushCardActivity::class.java)
            if (isNewTask)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
