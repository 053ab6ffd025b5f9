/*
 * Shows the daily step report as a bottom-anchored, full-width card that slides up. It displays
 * today's steps, goal progress and the change versus yesterday. onCreate wires a presenter whose
 * IView callback fills the views once the two-day data arrives from a background load. Tapping the
 * card or its button opens the report through a screen chosen by membership. Show, click, close
 * and back are logged as usage events, and onDestroy releases the presenter so late results are
 * ignored.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.daltedex.business.base.BBaseActivity
import kotlin.math.abs
import kotlin.math.max
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.notification.NotificationHelper
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportHelper
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.TwoDayStepData
import step.tracker.pedometer.stepcounter.utils.ScreenUtil
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.widget.BebasTextView
import step.tracker.pedometer.stepcounter.widget.PrimaryBtn
import step.tracker.pedometer.stepcounter.workout.SMSettings
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper

class DailyHomeCardActivity : BBaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, isNotify: Boolean = false) {
            val intent = Intent(context, DailyHomeCardActivity::class.java)
            if (isNotify) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var presenter: DailyHomeCardActivityPresenter? = null
    /**
     * The whole card root and the check button share the same open-report path; any other id,
     * including a null view mapped to 0, is ignored.
     */
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v?.id ?: 0) {
                R.id.ll_root, R.id.btn_check -> {
                    handleCardClick()
                }
                R.id.iv_close -> {
                    reportUsage("close")
                    finish()
                }
            }
        }
    }
    private val iView = object : DailyHomeCardActivityPresenter.IView {
        override fun onStepDataLoaded(data: TwoDayStepData?) {
            // The result arrives asynchronously, so the activity may already be finishing. With
            // null data the card shows zero steps, minimal progress and a 0% change.
            if (isFinishing) return
            val step = data?.todayData?.step ?: 0
            // The fraction is scaled by 100 for the progress bar and floored at 5, so a progress
            // of 0.02 shows as 5 rather than 2 and an empty day still shows a sliver.
            val stepProgress = data?.todayData?.stepCompleteProgress() ?: 0f
            val stepChangeRate = data?.getStepChangeRate() ?: 0f
            // The sign is dropped here and conveyed by the arrow, string and colour instead; a
            // rate of -0.256 becomes 26% shown with the down arrow.
            val stepChangeRateStr = "${Math.round(abs(stepChangeRate) * 100)}%"

            // 步数
            findViewById<BebasTextView>(R.id.tv_daily_step).text = StringUtil.formatIntGrouped(step)

            // 步数文本描述
            findViewById<TextView>(R.id.tv_daily_desc).text = NotificationHelper.getDailyReportContent(this@DailyHomeCardActivity, step, false)

            // 步数进度
            findViewById<ProgressBar>(R.id.pb_daily_step).progress = max(5, (stepProgress * 100).toInt())

            // 步数变化率
            if (stepChangeRate >= 0) {
                // A rate of exactly zero counts as an increase and gets the up arrow and up
                // colour.
                findViewById<ImageView>(R.id.iv_daily_compare_arrow).setImageDrawable(ContextCompat.getDrawable(this@DailyHomeCardActivity, R.drawable.weekly_up_ic))
                findViewById<TextView>(R.id.tv_daily_compare).text = resources.getString(R.string.weekly_up, stepChangeRateStr)
                findViewById<TextView>(R.id.tv_daily_compare).setTextColor(ContextCompat.getColor(this@DailyHomeCardActivity, R.color.weekly_up_color))
            } else {
                findViewById<ImageView>(R.id.iv_daily_compare_arrow).setImageDrawable(ContextCompat.getDrawable(this@DailyHomeCardActivity, R.drawable.weekly_down_ic))
                findViewById<TextView>(R.id.tv_daily_compare).text = resources.getString(R.string.weekly_down, stepChangeRateStr)
                findViewById<TextView>(R.id.tv_daily_compare).setTextColor(ContextCompat.getColor(this@DailyHomeCardActivity, R.color.weekly_down_color))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_home_card)
        // Places the card at the bottom edge across the full screen width; reassigning
        // window.attributes is what applies the modified values.
        window.attributes.apply {
            gravity = Gravity.BOTTOM
            width = ScreenUtil.getScreenWidth(this@DailyHomeCardActivity)
            window.attributes = this
        }

        // The view is attached before loading starts so the loaded result has a receiver.
        presenter = DailyHomeCardActivityPresenter()
        presenter?.view = iView

        bindClickListeners()
        presenter?.loadStepData()
        startEntryAnimation()
        reportUsage("show")
        DailyReportHelper.setDailyReportNotifyTime(System.currentTimeMillis())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release marks the presenter destroyed and disposes the load, so a result arriving after
        // this is dropped; the reference is then cleared.
        presenter?.release()
        presenter = null
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Logged after super, whose default handling finishes the activity.
        reportUsage("back")
    }

    private fun startEntryAnimation() {
        // Slides the root from one full own height below its resting position up into place over
        // 300 ms.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )
        animation.duration = 300
        findViewById<FrameLayout>(R.id.fl_root).startAnimation(animation)
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.ll_root).setOnClickListener(onClickListener)
        findViewById<PrimaryBtn>(R.id.btn_check).setOnClickListener(onClickListener)
    }

    private fun openReport() {
        // Uses whatever data has loaded so far; before loading completes, the presenter
        // substitutes an empty record dated a day back.
        val record = presenter?.buildStepsRecord()
        // Members go straight to the main screen with the record, while everyone else goes through
        // the welcome activity with it.
        if (SMSettings.getInstance().isMember) {
            STNavigator.startMainWithRecord(this, record)
        } else {
            STNavigator.startWelcomeActivity(this, record)
        }
    }

    private fun reportUsage(key: String) {
        HiUsageHelper.recordEventType("deskcard_daily_report", key)
    }

    private fun handleCardClick() {
        // The click is logged before navigating, and finish closes the card so it does not remain
        // behind the opened report.
        reportUsage("click")
        openReport()
        finish()
    }
}
