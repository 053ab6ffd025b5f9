/*
 * A full-screen dialog that summarises a week of steps: the constructor inflates the layout, wires
 * the full-report button, picks level icons from the top achievement and loads the signed-in
 * user's avatar. setWeeklyData stores the previous and current week lists and sums the current
 * week's steps. show then animates the step counter from zero to that sum, marks the weekly report
 * as shown through WeeklyHelper and records a usage event. The full-report click passes both
 * stored lists to WeeklyActivity as WeeklyData extras. setWeeklyData should run before show,
 * because the animation target and the report extras come only from it.
 */
package step.tracker.pedometer.stepcounter.weekly

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.config.UsageConstant
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean
import step.tracker.pedometer.stepcounter.utils.AchievementHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.weekly.bean.WeeklyData
import step.tracker.pedometer.stepcounter.widget.AvatarImageView

class WeeklyDialog : Dialog {
    /**
     * Both lists stay null until setWeeklyData runs; while a list is null, its extra is left off
     * the report intent.
     */
    private var currentWeeklyData: List<StepsRecordBean>? = null
    private var preWeeklyData: List<StepsRecordBean>? = null

    /**
     * Sum of the current week's steps and the end value of the count-up animation; it is 0 until
     * setWeeklyData runs.
     */
    private var totalSteps = 0

    constructor(context: Context) : this(context, R.style.Dialog_Alert_Fullscreen)
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setContentView(R.layout.dialog_weekly)
        findViewById<TextView>(R.id.view_full_report).setOnClickListener {
            val intent = Intent(context, WeeklyActivity::class.java)
            currentWeeklyData?.let {
                intent.putExtra("weekly_step_data", WeeklyData(it))
            }
            preWeeklyData?.let {
                intent.putExtra("pre_weekly_step_data", WeeklyData(it))
            }
            // The order here is dismiss, then log the click, then launch the report with whatever
            // lists were stored at click time.
            dismiss()
            bbase.getUsage().recordEventValue("Weekly_Dialog_Click_View_Fully_Report", UsageConstant.getDefaultValue());
            context.startActivity(intent)
        }
        val achievement = WeeklyHelper.getTopAchievement()
        // With no top achievement, setLevelIcons is not called and the layout's own level icons
        // stay.
        achievement?.let { setLevelIcons(AchievementHelper.getLevelIndex(it.value)) }

        val loginManager = STLoginManager.getInstance()
        val account = loginManager.loginUser
        account?.let {
            val info = it.userInfo
            info?.let {
                val url = it.pictureUrl
                // The avatar loads only when a user is logged in, has user info and has a
                // non-empty picture URL; otherwise the layout's default image stays.
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(getContext()).load(url).into(findViewById<AvatarImageView>(R.id.user_icon))
                }
            }
        }
    }

    fun setWeeklyData(
        preWeeklyData: List<StepsRecordBean>,
        currentWeeklyData: List<StepsRecordBean>
    ) {
        this.preWeeklyData = preWeeklyData
        this.currentWeeklyData = currentWeeklyData
        // The sum is taken here, so show later animates to the value of the last list passed in.
        totalSteps = WeeklyHelper.sumSteps(currentWeeklyData)
    }

    /**
     * Maps a level index to the current badge and the next-level badge, which comes from the _y
     * set; level 3, for example, shows s3 beside s4_y. Levels 1 to 7 each have their own case, and
     * any other value, including 0, negatives and 8 or more, falls to s8 and s9_y.
     */
    private fun setLevelIcons(level: Int) {
        val currentLevelIcon: Int
        val nextLevelIcon: Int
        when (level) {
            1 -> {
                currentLevelIcon = R.drawable.s1
                nextLevelIcon = R.drawable.s2_y
            }
            2 -> {
                currentLevelIcon = R.drawable.s2
                nextLevelIcon = R.drawable.s3_y
            }
            3 -> {
                currentLevelIcon = R.drawable.s3
                nextLevelIcon = R.drawable.s4_y
            }
            4 -> {
                currentLevelIcon = R.drawable.s4
                nextLevelIcon = R.drawable.s5_y
            }
            5 -> {
                currentLevelIcon = R.drawable.s5
                nextLevelIcon = R.drawable.s6_y
            }
            6 -> {
                currentLevelIcon = R.drawable.s6
                nextLevelIcon = R.drawable.s7_y
            }
            7 -> {
                currentLevelIcon = R.drawable.s7
                nextLevelIcon = R.drawable.s8_y
            }
            else -> {
                currentLevelIcon = R.drawable.s8
                nextLevelIcon = R.drawable.s9_y
            }
        }
        val currentLevelView = findViewById<ImageView>(R.id.current_level_icon)
        currentLevelView.setImageResource(currentLevelIcon)
        val nextLevelView = findViewById<ImageView>(R.id.next_level_icon)
        nextLevelView.setImageResource(nextLevelIcon)
    }

    override fun show() {
        super.show()
        // The animation starts after super.show, so the counter runs while the dialog is
        // displayed.
        startStepAnimation()
        WeeklyHelper.saveWeeklyShown()
        bbase.getUsage().recordEventValue("Weekly_Dialog_Show", UsageConstant.getDefaultValue());
    }

    /**
     * Counts the step text up from 0 to totalSteps over 1000 ms and formats each frame with digit
     * grouping; if totalSteps is 0, the text shows only the formatted 0.
     */
    private fun startStepAnimation() {
        //设置动画
        val animator = ValueAnimator.ofInt(0, totalSteps).setDuration(1000);
        animator.addUpdateListener {
            val textView = findViewById<TextView>(R.id.step)
            // The cast to Int holds because the animator was built with ofInt.
            textView.text = StringUtil.formatIntGrouped(it.animatedValue as Int)
        }
        animator.start()
    }

}
