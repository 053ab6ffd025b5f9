/*
 * Shows a seven-day check-in strip of seven gold item views and a sign button. The layout is
 * inflated from one of two layouts, chosen by TaskCenterABHelper.isVariantEnabled(). After
 * construction every day item is in its start state with default rewards from TaskSignDayType.
 * handleCheckInInfo then overwrites the per-day rewards from the server's sub-tasks, works out the
 * current sign day and passes it to buildSignTask. buildSignTask redraws the finished days and the
 * button state and builds the FlowerTaskBean for the sign task. Button clicks go to the registered
 * SignViewClickListener and are then reported with the view's currentDay field and the login
 * state.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.taskcenter.R
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CheckInInfo
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskSignDayType

class TaskCenterSignView : RelativeLayout {

    /**
     * One item per day, found by id in the inflated layout; a missing id leaves the field null,
     * and every use is null-safe, so updates to it are silently skipped.
     */
    private var goldItemDayOne: GoldItemView? = null
    private var goldItemDayTwo: GoldItemView? = null
    private var goldItemDayThree: GoldItemView? = null
    private var goldItemDayFour: GoldItemView? = null
    private var goldItemDayFive: GoldItemView? = null
    private var goldItemDaySix: GoldItemView? = null
    private var goldItemDaySeven: GoldItemView? = null
    
    private var signButton: TextView? = null
    private var clickListener: SignViewClickListener? = null
    /**
     * Day index reported on button clicks and switched on in buildSignTask to pick the finished
     * days and the next reward; starts at 1.
     */
    private var currentDay = 1

    constructor(context: Context) : this(context, null)
    /**
     * Both constructors end here; the layout must be inflated and signButton found before
     * initListeners attaches the click handler, or the handler would be set on null.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
        initListeners()
    }

    fun setOnSignClickListener(listener: SignViewClickListener) {
        this.clickListener = listener
    }

    /**
     * Only drops the host callback; clicks are still reported to TaskCenterDataRecordHelper
     * afterwards.
     */
    fun removeClickListener() {
        this.clickListener = null
    }

    private fun initViews(context: Context) {
        // Both layouts are searched with the same ids below, so each layout needs all eight ids
        // for its views to be updated.
        if (TaskCenterABHelper.isVariantEnabled()){
            LayoutInflater.from(context).inflate(R.layout.layout_task_center_sign_opt, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_task_center_sign, this)
        }
        goldItemDayOne = findViewById(R.id.goldview_day_one)
        goldItemDayTwo = findViewById(R.id.goldview_day_two)
        goldItemDayThree = findViewById(R.id.goldview_day_three)
        goldItemDayFour = findViewById(R.id.goldview_day_four)
        goldItemDayFive = findViewById(R.id.goldview_day_five)
        goldItemDaySix = findViewById(R.id.goldview_day_six)
        goldItemDaySeven = findViewById(R.id.goldview_day_seven)
        signButton = findViewById(R.id.tv_task_center_sign)
        initDayItems()
    }

    /**
     * Gives each day its start state, default reward and day index from TaskSignDayType, so the
     * strip is complete before any server data arrives.
     */
    private fun initDayItems() {
        goldItemDayOne?.setGetGoldStart()
        goldItemDayOne?.setGoldNum(TaskSignDayType.TASK_SIGN_DAY_ONE.rewards)
        goldItemDayOne?.setSignDay(TaskSignDayType.TASK_SIGN_DAY_ONE.index)

        goldItemDayTwo?.setGetGoldStart()
        goldItemDayTwo?.setGoldNum(TaskSignDayType.TASK_SIGN_DAY_TWO.rewards)
        goldItemDayTwo?.setSignDay(TaskSignDayType.TASK_SIGN_DAY_TWO.index)

        goldItemDayThree?.setGetGoldStart()
        goldItemDayThree?.setGoldNum(TaskSignDayType.TASK_SIGN_DAY_THREE.rewards)
        goldItemDayThree?.setSignDay(TaskSignDayType.TASK_SIGN_DAY_THREE.index)

        goldItemDayFour?.setGetGoldStart()
        goldItemDayFour?.setGoldNum(TaskSignDayType.TASK_SIGN_DAY_FOUR.rewards)
        goldItemDayFour?.setSignDay(TaskSignDayType.TASK_SIGN_DAY_FOUR.index)

        goldItemDayFive?.setGetGoldStart()
        goldItemDayFive?.setGoldNum(TaskSignDayType.TASK_SIGN_DAY_FIVE.rewards)
        goldItemDayFive?.setSignDay(TaskSignDayType.TASK_SIGN_DAY_FIVE.index)

        goldItemDaySix?.setGetGoldStart()
        goldItemDaySix?.setGoldNum(TaskSignDayType.TASK_SIGN_DAY_SIX.rewards)
        goldItemDaySix?.setSignDay(TaskSignDayType.TASK_SIGN_DAY_SIX.index)

        goldItemDaySeven?.setGetGoldStart()
        goldItemDaySeven?.setGoldNum(TaskSignDayType.TASK_SIGN_DAY_SEVEN.rewards)
        goldItemDaySeven?.setSignDay(TaskSignDayType.TASK_SIGN_DAY_SEVEN.index)
    }

    private fun initListeners() {
        // The host callback runs first, then the click is reported with currentDay and login
        // state; reporting happens even with no listener set. Clicks stop only while buildSignTask
        // has set isClickable to false.
        signButton?.setOnClickListener {
            clickListener?.onSignClicked()
            TaskCenterDataRecordHelper.reportCheckinClick(currentDay, STLoginManager.getInstance().isLoggedIn)
        }
    }

    /**
     * Returns null and leaves the view unchanged when info or its extra is null. Otherwise it
     * applies the server rewards, finds the current day and redraws through buildSignTask. The
     * built task is returned only while completedCount is below upperLimitCount.
     */
    fun handleCheckInInfo(info: CheckInInfo?): FlowerTaskBean? {
        if (info?.extra == null) {
            return null
        }
        val checkInDetails = info.extra
        // True once check-ins reach the limit, e.g. completedCount 1 with upperLimitCount 1; the
        // button is then drawn as checked.
        val tag = info.completedCount >= info.upperLimitCount
        var checkInIndex = -1
        checkInDetails?.let {
            // checkInIndex ends as the index of the last completed sub-task, not the number of
            // completed ones: completed flags at indexes 0, 1 and 2 give 2, and no completed flag
            // gives -1.
            it.subTasks.forEachIndexed { index, taskItem ->
                if (taskItem.isCompleted) {
                    checkInIndex = index
                }
                // Rewards are matched to a day by comparing the sub-task's display text with the
                // TaskSignDayType names; a display with no match changes no item.
                when (taskItem.display) {
                    TaskSignDayType.TASK_SIGN_DAY_ONE.names -> {
                        goldItemDayOne?.setGoldNum(taskItem.rewardPoint)
                    }
                    TaskSignDayType.TASK_SIGN_DAY_TWO.names -> {
                        goldItemDayTwo?.setGoldNum(taskItem.rewardPoint)
                    }
                    TaskSignDayType.TASK_SIGN_DAY_THREE.names -> {
                        goldItemDayThree?.setGoldNum(taskItem.rewardPoint)
                    }
                    TaskSignDayType.TASK_SIGN_DAY_FOUR.names -> {
                        goldItemDayFour?.setGoldNum(taskItem.rewardPoint)
                    }
                    TaskSignDayType.TASK_SIGN_DAY_FIVE.names -> {
                        goldItemDayFive?.setGoldNum(taskItem.rewardPoint)
                    }
                    TaskSignDayType.TASK_SIGN_DAY_SIX.names -> {
                        goldItemDaySix?.setGoldNum(taskItem.rewardPoint)
                    }
                    TaskSignDayType.TASK_SIGN_DAY_SEVEN.names -> {
                        goldItemDaySeven?.setGoldNum(taskItem.rewardPoint)
                    }
                }
            }
        }
        // The sign day is checkInIndex + 1, so a last completed index of 2 gives day 3, and none
        // gives day 0. When the limit is reached, buildSignTask still runs for its UI updates, but
        // null is returned.
        return if (!tag) {
            buildSignTask(checkInIndex + 1, tag)
        } else {
            buildSignTask(checkInIndex + 1, tag)
            null
        }
    }

    /**
     * Builds the sign task and redraws the strip. A signDay above day seven's index is clamped for
     * currentDay, while taskDate keeps the raw value: signDay 9 gives TASK_SIGN_DAY_SEVEN.index as
     * currentDay and "9" as taskDate.
     */
    private fun buildSignTask(signDay: Int, isChecked: Boolean): FlowerTaskBean {
        val checkInTask = FlowerTaskBean()
        checkInTask.apply {
            taskType = FlowerTaskType.FLOWER_TASK_SIGN.names
            sort = FlowerTaskType.FLOWER_TASK_SIGN.sort
            currentDay = if (signDay > TaskSignDayType.TASK_SIGN_DAY_SEVEN.index) {
                TaskSignDayType.TASK_SIGN_DAY_SEVEN.index
            } else {
                signDay
            }
            taskDate = signDay.toString()
            // Default reward, kept when the when below matches no day index.
            rewardCoins = TaskSignDayType.TASK_SIGN_DAY_ONE.rewards
        }
        // Every day is reset to its start state first, so finished marks from an earlier call do
        // not remain when the day goes down.
        goldItemDayOne?.setGetGoldStart()
        goldItemDayTwo?.setGetGoldStart()
        goldItemDayThree?.setGetGoldStart()
        goldItemDayFour?.setGetGoldStart()
        goldItemDayFive?.setGetGoldStart()
        goldItemDaySix?.setGetGoldStart()
        goldItemDaySeven?.setGetGoldStart()
        // Unchecked: variant-specific check-in text, gradient background and clickable. Checked:
        // checked text with the same background in both variants, only the text color differing,
        // and clicks disabled.
        if (!isChecked) {
            if (TaskCenterABHelper.isVariantEnabled()){
                signButton?.text = context.getString(R.string.task_center_sign_check_in_opt)
            } else {
                signButton?.text = context.getString(R.string.task_center_sign_check_in)
            }
            signButton?.background = context.resources.getDrawable(R.drawable.shape_solid_gradient_gold_redius_16)
            signButton?.setTextColor(Color.parseColor("#753702"))
            signButton?.isClickable = true
        } else {
            signButton?.text = context.getString(R.string.task_center_sign_checked)
            if (TaskCenterABHelper.isVariantEnabled()){
                signButton?.background = context.resources.getDrawable(R.drawable.shape_solid_19ffffff_redius_19)
                signButton?.setTextColor(Color.parseColor("#a5a5a5"))
            } else {
                signButton?.background = context.resources.getDrawable(R.drawable.shape_solid_19ffffff_redius_19)
                signButton?.setTextColor(Color.parseColor("#b3ffffff"))
            }
            signButton?.isClickable = false
        }
        // Switches on this view's currentDay field: day N marks days one to N finished and sets
        // day N+1's reward as the next coins. Day seven marks all seven days and wraps the reward
        // back to day one's.
        when (currentDay) {
            TaskSignDayType.TASK_SIGN_DAY_ONE.index -> {
                goldItemDayOne?.setGetGoldFinished()
                checkInTask.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_TWO.rewards
            }
            TaskSignDayType.TASK_SIGN_DAY_TWO.index -> {
                goldItemDayOne?.setGetGoldFinished()
                goldItemDayTwo?.setGetGoldFinished()
                checkInTask.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_THREE.rewards
            }
            TaskSignDayType.TASK_SIGN_DAY_THREE.index -> {
                goldItemDayOne?.setGetGoldFinished()
                goldItemDayTwo?.setGetGoldFinished()
                goldItemDayThree?.setGetGoldFinished()
                checkInTask.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_FOUR.rewards
            }
            TaskSignDayType.TASK_SIGN_DAY_FOUR.index -> {
                goldItemDayOne?.setGetGoldFinished()
                goldItemDayTwo?.setGetGoldFinished()
                goldItemDayThree?.setGetGoldFinished()
                goldItemDayFour?.setGetGoldFinished()
                checkInTask.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_FIVE.rewards
            }
            TaskSignDayType.TASK_SIGN_DAY_FIVE.index -> {
                goldItemDayOne?.setGetGoldFinished()
                goldItemDayTwo?.setGetGoldFinished()
                goldItemDayThree?.setGetGoldFinished()
                goldItemDayFour?.setGetGoldFinished()
                goldItemDayFive?.setGetGoldFinished()
                checkInTask.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_SIX.rewards
            }
            TaskSignDayType.TASK_SIGN_DAY_SIX.index -> {
                goldItemDayOne?.setGetGoldFinished()
                goldItemDayTwo?.setGetGoldFinished()
                goldItemDayThree?.setGetGoldFinished()
                goldItemDayFour?.setGetGoldFinished()
                goldItemDayFive?.setGetGoldFinished()
                goldItemDaySix?.setGetGoldFinished()
                checkInTask.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_SEVEN.rewards
            }
            TaskSignDayType.TASK_SIGN_DAY_SEVEN.index -> {
                goldItemDayOne?.setGetGoldFinished()
                goldItemDayTwo?.setGetGoldFinished()
                goldItemDayThree?.setGetGoldFinished()
                goldItemDayFour?.setGetGoldFinished()
                goldItemDayFive?.setGetGoldFinished()
                goldItemDaySix?.setGetGoldFinished()
                goldItemDaySeven?.setGetGoldFinished()
                checkInTask.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_ONE.rewards
            }
        }
        return checkInTask
    }

    /**
     * Implemented by the host to react to the sign button; set through setOnSignClickListener and
     * cleared by removeClickListener.
     */
    interface SignViewClickListener {

        fun onSignClicked()
    }
}
