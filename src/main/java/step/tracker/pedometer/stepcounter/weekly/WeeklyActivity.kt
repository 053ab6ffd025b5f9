/*
 * Renders a weekly step report for the logged-in user: last week's date range, profile, step and
 * calorie totals, progress bars, charts and achievements. onCreate creates the presenter and runs
 * initView, then renders any weeks passed as serialized intent extras. It skips network loading
 * only when both weeks arrive with at least seven records. Otherwise it shows the loading overlay
 * and asks the presenter to load, which calls back into showWeeklySteps on success or showTitle on
 * failure. showLoading, showTitle and hideLoading switch the same three views, and tapping the
 * overlay retries only in the failure state.
 */
package step.tracker.pedometer.stepcounter.weekly

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.constraint.Group
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.daltedex.business.bbase

import java.text.SimpleDateFormat
import java.util.Locale

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.weekly.bean.WeeklyData
import step.tracker.pedometer.stepcounter.weekly.widget.AntGridView
import step.tracker.pedometer.stepcounter.weekly.widget.WeeklyArcProgress
import step.tracker.pedometer.stepcounter.weekly.widget.WeeklyBarGraph
import step.tracker.pedometer.stepcounter.weekly.widget.WeeklyBarView
import step.tracker.pedometer.stepcounter.weekly.widget.WeeklyLinearGraph
import step.tracker.pedometer.stepcounter.weekly.widget.WeeklyStepProgress
import step.tracker.pedometer.stepcounter.widget.AvatarImageView
import step.tracker.pedometer.stepcounter.workout.base.SMBaseActivity
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class WeeklyActivity : SMBaseActivity(), WeeklyContract.View {
    /**
     * Created in onCreate before initView, so the retry click handler and the loading path can
     * both reach it.
     */
    var presenter: WeeklyContract.Presenter? = null
    var stepsRecords: List<StepsRecordBean>? = null
    /**
     * Stays null if initView returns before creating it; showCurrentWeek calls it through safe
     * calls, so the achievement grid is then simply not updated.
     */
    var achievementAdapter: WeeklyAchievementAdapter? = null

    companion object {
        /**
         * Intent extra keys whose values are Serializable WeeklyData; onCreate uses their data
         * list only when it holds more than six entries.
         */
        const val weeklyStepDataExtra = "weekly_step_data"
        const val preWeeklyStepDataExtra = "pre_weekly_step_data"

        @JvmStatic
        fun launch(ctx: Context, needReminder: Boolean = false) {
            val intent = Intent(ctx, WeeklyActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_weekly

    override fun createStatusBarParam(): StatusBarParam {
        val builder = StatusBarParam.Builder()
        builder.setColorMode(StatusBarColorMode.DARK_AUTO)
        builder.setStatusBarMode(StatusBarMode.COLOR_STATUS_BAR)
        builder.setTitleViewMode(TitleViewMode.NONE)
        return builder.build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        presenter = WeeklyPresenter(this)
        initView()
        // Set only when the current week was drawn from the intent, so the previous-week check can
        // decide whether loading is still needed.
        var alreadyRead = false
        if (intent.hasExtra(weeklyStepDataExtra)) {
            val weeklyData: WeeklyData = intent.getSerializableExtra(weeklyStepDataExtra) as WeeklyData
            // More than six records means at least one full week of seven days; shorter or missing
            // lists fall through to loading.
            if (weeklyData.data != null && weeklyData.data!!.size > 6) {
                alreadyRead = true
                showCurrentWeek(weeklyData.data!!)
            }
        }

        if (intent.hasExtra(preWeeklyStepDataExtra)) {
            val preWeeklyData: WeeklyData = intent.getSerializableExtra(preWeeklyStepDataExtra) as WeeklyData
            // If only the previous week is valid, loading still runs, and the presenter's result
            // later redraws both weeks.
            if (preWeeklyData.data != null && preWeeklyData.data!!.size > 6) {
                showPreviousWeek(preWeeklyData.data!!)
                // Both weeks came with the intent, nothing left to load
                if (alreadyRead) return
            }
        }
        showLoading()
        presenter?.loadData()
    }

    /**
     * A null action records nothing.
     */
    private fun recordAction(action: String?) {
        if (action != null) {
            HiUsageRecorder.record("weekly_detail_action", "event", action)
        }
    }

    private fun initView() {
        // A logged-out user has no weekly report, so the screen closes.
        if (!STLoginManager.getInstance().isLoggedIn) {
            finish()
            return
        }
        val rangeOfLastWeek = WeeklyHelper.getLastWeekRange()
        // The range must hold a start date at index 0 and an end date at index 1.
        if (rangeOfLastWeek == null || rangeOfLastWeek.size < 2) {
            finish()
            return
        }
        recordAction("show")
        // For example, a week from 3 to 9 March shows as "03 Mar" and "09 Mar". Locale.US keeps
        // month abbreviations in English whatever the device language.
        val simpleDateFormat = SimpleDateFormat("dd MMM", Locale.US)
        val startTime = simpleDateFormat.format(rangeOfLastWeek[0])
        val endDate = simpleDateFormat.format(rangeOfLastWeek[1])
        findViewById<TextView>(R.id.weekly_date).text = String.format(getString(R.string.weekly_dates), startTime, endDate)
        findViewById<Group>(R.id.bottom_group).visibility = View.GONE
        // Without a user or user info, the rest of the setup is skipped, including the adapter and
        // both click listeners.
        val loginUserInfo = STLoginManager.getInstance().loginUser ?: return
        val info = loginUserInfo.userInfo ?: return
        findViewById<TextView>(R.id.user_name).text = info.name
        val url = info.pictureUrl
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this@WeeklyActivity).load(url).into(findViewById<AvatarImageView>(R.id.user_avatar_icon))
            // The avatar is fetched a second time as a raw bitmap, so the ranking bar can draw it.
            // The request is bound to the application context rather than this activity.
            Glide.with(bbase.getApplication())
                .load(url)
                .asBitmap()
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap?>?) {
                        showAvatarBitmap(bitmap, glideAnimation)
                    }

                    fun showAvatarBitmap(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap?>?) {
                        findViewById<WeeklyBarView>(R.id.ranking_bar_view).setBitmap(bitmap)
                    }
                })
        }
        // The adapter is attached empty here; showCurrentWeek fills it with data and refreshes it.
        achievementAdapter = WeeklyAchievementAdapter(this).also {
            findViewById<AntGridView>(R.id.achievement_grid_view).adapter = it
        }
        findViewById<View>(R.id.blank_layout).setOnClickListener {
            val textView = findViewById<TextView>(R.id.blank_text)
            // Only retry when the failure text is shown
            if (textView.visibility == View.VISIBLE) {
                showLoading()
                presenter?.loadData()
            }
        }
        findViewById<View>(R.id.back_icon).setOnClickListener {
            finish()
        }
    }

    /**
     * Presenter success callback; it clears the overlay before drawing both weeks.
     */
    override fun showWeeklySteps(preWeekly: List<StepsRecordBean>, currentWeekly: List<StepsRecordBean>) {
        hideLoading()
        showPreviousWeek(preWeekly)
        showCurrentWeek(currentWeekly)
    }

    private fun showPreviousWeek(data: List<StepsRecordBean>) {
        val intValue = WeeklyHelper.sumSteps(data)
        findViewById<TextView>(R.id.last_weekly_step).text = String.format(getString(R.string.last_week_step), StringUtil.formatIntGrouped(intValue))
        // The completion rate is truncated to a whole percent. For example, a rate of 0.004 with
        // 250 steps gives 0, which is then raised to 1 so any steps show a visible sliver.
        var percent = (WeeklyHelper.getCompletionRate(data) * 100).toInt()
        if (intValue > 0 && percent <= 0) {
            percent = 1
        }
        findViewById<ProgressBar>(R.id.last_weekly_progress).progress = percent
    }

    /**
     * Fills every current-week widget from one record list. Totals, progress, score, calories, the
     * three charts, best rank and achievements are each derived through WeeklyHelper.
     */
    private fun showCurrentWeek(data: List<StepsRecordBean>) {
        val intValue = WeeklyHelper.sumSteps(data)
        val totalStepStr = StringUtil.formatIntGrouped(WeeklyHelper.sumSteps(data))
        findViewById<TextView>(R.id.steps).text = totalStepStr
        findViewById<TextView>(R.id.daily_goal_step).text = String.format(getString(R.string.daily_goal_step), StringUtil.formatIntGrouped(WeeklyHelper.getDefaultPlanStep()))
        var percent = (WeeklyHelper.getCompletionRate(data) * 100).toInt()
        if (intValue > 0 && percent <= 0) {
            percent = 1
        }
        findViewById<ProgressBar>(R.id.this_weekly_progress).progress = percent
        // One score derived from the total steps drives both the ranking bar and the "beaten
        // users" text, so the two always agree.
        val score = WeeklyHelper.calculateStepScore(intValue)
        findViewById<WeeklyBarView>(R.id.ranking_bar_view).setProgress(score)
        findViewById<TextView>(R.id.ranking).text = String.format(getString(R.string.beaten_user), score)
        val calories = WeeklyHelper.getCaloriesEquivalent(data)
        findViewById<TextView>(R.id.kcal_count).text = calories.kcal.toString()
        findViewById<ImageView>(R.id.foods_image).setImageResource(calories.foodImageRes)
        findViewById<TextView>(R.id.foods).text = String.format(getString(R.string.about_calories_foods), calories.foodCount, calories.foodName)
        findViewById<WeeklyStepProgress>(R.id.weekly_step_progress).setDatas(WeeklyHelper.buildStepChartItems(data))
        findViewById<WeeklyArcProgress>(R.id.weekly_arc_progress).setCompleteDayCount(WeeklyHelper.countGoalsReached(data))
        findViewById<WeeklyBarGraph>(R.id.step_weekly_bar_graph).setRanks(WeeklyHelper.getStepsArray(data))
        findViewById<WeeklyBarGraph>(R.id.step_weekly_bar_graph).setTotalNumbers(totalStepStr)
        findViewById<TextView>(R.id.step_count).text = String.format(getString(R.string.weekly_graph_subtitle_format_string), StringUtil.formatIntGrouped(intValue))
        findViewById<WeeklyBarGraph>(R.id.weekly_kcal_bar_graph).setRanks(WeeklyHelper.getEnergyArray(data))
        findViewById<TextView>(R.id.total_kcal).text = String.format(getString(R.string.weekly_graph_subtitle_format), WeeklyHelper.sumEnergy(data))
        findViewById<WeeklyLinearGraph>(R.id.weekly_linear_graph).setRanks(WeeklyHelper.getRankArray(data))
        findViewById<WeeklyLinearGraph>(R.id.weekly_linear_graph).setBitmap(R.drawable.ic_weekly_rank_icon)
        val bestRank = WeeklyHelper.getBestRank(data)
        // A best rank of zero or less leaves the text as it was, so it shows the layout default or
        // a value from an earlier call.
        if (bestRank > 0) {
            findViewById<TextView>(R.id.best_rank).text = String.format(getString(R.string.weekly_graph_subtitle_format), bestRank)
        }
        val achievements = WeeklyHelper.getAllAchievements()
        achievementAdapter?.setData(achievements)
        achievementAdapter?.notifyDataSetChanged()
        // When achievements are null, the adapter still receives null, but the count text is left
        // unchanged.
        if (achievements != null) {
            findViewById<TextView>(R.id.achievement_count).text = String.format(getString(R.string.weekly_graph_subtitle_format), achievements.size)
        }
        val topAchievement = WeeklyHelper.getTopAchievement()
        // Without a top achievement, the level text keeps its previous value.
        if (topAchievement != null) {
            findViewById<TextView>(R.id.current_level).setText(topAchievement.achievementString)
        }
    }

    /**
     * Loading state: the overlay covers the content and shows the spinner, while the failure text
     * is hidden.
     */
    private fun showLoading() {
        findViewById<View>(R.id.blank_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.blank_text).visibility = View.GONE
    }

    /**
     * Failure state: the message passed in is ignored, and a fixed network-failure string is shown
     * instead. Making that text visible is what enables the tap-to-retry handler.
     */
    override fun showTitle(msg: String) {
        findViewById<View>(R.id.blank_layout).visibility = View.VISIBLE
        findViewById<View>(R.id.progress_bar).visibility = View.GONE
        findViewById<TextView>(R.id.blank_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.blank_text).setText(R.string.common_loading_failed_check_network_try_later)
    }

    /**
     * Hides the whole overlay, so the report content becomes visible.
     */
    private fun hideLoading() {
        findViewById<View>(R.id.blank_layout).visibility = View.GONE
        findViewById<View>(R.id.progress_bar).visibility = View.GONE
        findViewById<TextView>(R.id.blank_text).visibility = View.GONE
    }
}
