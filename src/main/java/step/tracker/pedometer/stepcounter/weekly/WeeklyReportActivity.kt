/*
 * Shows a weekly step report: on creation it records the show time, logs the visit, builds the
 * static views and asks a presenter to load two weeks of step data in the background. The
 * presenter calls back through the iView object, which fills the detail card from both weeks and
 * binds only the second week to the score bar, calorie estimate, goal-day count, chart and
 * achievement grid. initView must run before that callback, because binding reuses the card
 * content and adapter it sets up. Both the back icon and the back key route through finishReport.
 */
package step.tracker.pedometer.stepcounter.weekly

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.activity.AchievementActivity
import step.tracker.pedometer.stepcounter.weekly.bean.TwoWeekData
import step.tracker.pedometer.stepcounter.weekly.bean.WeekStepData
import step.tracker.pedometer.stepcounter.weekly.widget.AntGridView
import step.tracker.pedometer.stepcounter.weekly.widget.WeeklyBarView
import step.tracker.pedometer.stepcounter.weekly.widget.WeeklyReportCard
import step.tracker.pedometer.stepcounter.weekly.widget.WeeklyStepProgress
import step.tracker.pedometer.stepcounter.widget.BebasTextView
import step.tracker.pedometer.stepcounter.workout.SMSettings
import step.tracker.pedometer.stepcounter.workout.base.SMBaseActivity
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class WeeklyReportActivity : SMBaseActivity() {
    /**
     * Callback the presenter uses on the main thread; a null result is ignored, so the screen
     * keeps its layout defaults.
     */
    private val iView = object : WeeklyReportActivityPresenter.IView {
        override fun showWeekData(twoWeekData: TwoWeekData?) {
            twoWeekData ?: return
            findViewById<WeeklyReportCard>(R.id.view_card_detail).setWeeklyData(twoWeekData)
            // The card gets both weeks, while the rest of the screen shows only the second week.
            bindWeekData(twoWeekData.secondWeek)
        }
    }

    private var presenter: WeeklyReportActivityPresenter? = null

    /**
     * Created in initView before any data arrives, so bindWeekData can hand it the week's
     * achievements.
     */
    var achievementAdapter: WeeklyAchievementAdapter? = null

    override fun createStatusBarParam(): StatusBarParam {
        val statusBarParam = StatusBarParam.Builder()
            .setColorMode(StatusBarColorMode.DARK_AUTO)
                .setStatusBarMode(StatusBarMode.COLOR_STATUS_BAR)
                .setTitleViewMode(TitleViewMode.NONE)
                .build()

        return statusBarParam
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_weekly_report
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stores the moment the report was opened in the shared WeeklyCaches.
        WeeklyCaches.weekDetailShowTime = System.currentTimeMillis()
        presenter = WeeklyReportActivityPresenter()
                .also {
                    // The view is attached before loadData below, so the first result has
                    // somewhere to go.
                    it.view = iView
                }

        logAction("show")

        initView()
        presenter?.loadData()
    }

    /**
     * Logs "back" and leaves through finishReport, the same path as the back icon.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        logAction("back")
        finishReport()
    }

    private fun finishReport() {
        // If the main screen is not running, it is opened first, so leaving the report does not
        // leave the app with nothing behind it.
        if (!SMSettings.getInstance().isMainActivityRunning()) {
            STNavigator.startMainWithRecord(this, null)
        }

        finish()
    }


    /**
     * Null events are dropped; each non-null one is recorded under "weekly_detail_action" with the
     * key "event".
     */
    private fun logAction(event: String?) {
        if (event != null) {
            HiUsageRecorder.record("weekly_detail_action", "event", event)
        }
    }

    private fun initView() {
        // Inflates the card's inner layout, which must exist before setWeeklyData fills it.
        findViewById<WeeklyReportCard>(R.id.view_card_detail).inflateContent(R.layout.layout_weekly_detail_card)

        achievementAdapter = WeeklyAchievementAdapter(this)
        findViewById<AntGridView>(R.id.achievement_grid_view).setAdapter(achievementAdapter)

        findViewById<ImageView>(R.id.back_icon).setOnClickListener {
            logAction("back")
            finishReport()
        }

        findViewById<TextView>(R.id.tv_achievement_go).setOnClickListener {
            logAction("achievement")
            AchievementActivity.start(this)
        }
    }

    /**
     * With a null week, records come from null steps and the total falls back to 0, so the score
     * is computed for zero steps.
     */
    private fun bindWeekData(weekStepData: WeekStepData?) {
        val stepRecords = WeeklyHelper.convertToRecords(weekStepData?.steps)
        val stepScore = WeeklyHelper.calculateStepScore(weekStepData?.totalSteps ?: 0)
        findViewById<WeeklyBarView>(R.id.ranking_bar_view).setProgress(stepScore)
        // The same score drives both the bar and the "beaten users" text.
        findViewById<BebasTextView>(R.id.ranking).text = String.format(getString(R.string.beaten_user), stepScore)

        // Weekly steps convert to a calorie-equivalent food image and count.
        val calories = WeeklyHelper.getCaloriesEquivalent(stepRecords)
        findViewById<BebasTextView>(R.id.kcal_count).text = calories.kcal.toString()
        findViewById<ImageView>(R.id.foods_image).setImageResource(calories.foodImageRes)
        findViewById<TextView>(R.id.foods).text = String.format(getString(R.string.about_calories_foods),
                calories.foodCount, calories.foodName)

        // Shows how many records reached the goal, as counted by WeeklyHelper.
        findViewById<TextView>(R.id.tv_complete_days).text = WeeklyHelper.countGoalsReached(stepRecords).toString()

        findViewById<WeeklyStepProgress>(R.id.weekly_step_progress).setDatas(WeeklyHelper.buildStepChartItems(stepRecords))

        // Achievement count and visibility follow the same weekly achievement list.
        val weeklyAchievements = WeeklyHelper.getThisWeekAchievements()
        // A null list shows as 0, the same as an empty one.
        findViewById<TextView>(R.id.achievement_count).text = (weeklyAchievements?.size ?: 0).toString()
        // With no achievements, the grid is hidden and the empty-state layout is shown; otherwise
        // the grid shows the adapter refreshed with the new list.
        if (null == weeklyAchievements || weeklyAchievements.isEmpty()) {
            findViewById<AntGridView>(R.id.achievement_grid_view).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fl_achievement_empty).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.fl_achievement_empty).visibility = View.GONE

            findViewById<AntGridView>(R.id.achievement_grid_view).visibility = View.VISIBLE
            achievementAdapter?.setData(weeklyAchievements)
            achievementAdapter?.notifyDataSetChanged()
        }
    }

    companion object {
        @JvmStatic
        fun start(ctx: Context, fromTrackHome: Boolean = false) {
            val intent = Intent(ctx, WeeklyReportActivity::class.java)
            // The new-task flag lets callers start the screen from a Context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }
}
