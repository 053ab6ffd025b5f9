/*
 * Binds a list of task beans into rows for two special task kinds, a badge task and a step-level
 * task, each driven by the bean's rewarded_times, grade and coins and by the current login state.
 * onBindViewHolder caps rewarded_times into a level, picks one of four display states (logged out,
 * fully earned, reward waiting, or nothing to claim), and sets the label, button background, icon
 * and coin text to match. The tap handler then reads back the button label chosen during binding
 * to pick the action: open the task, claim a reward after a network check, or only report. Every
 * tap is reported through TaskCenterDataRecordHelper, and go and claim actions also go to the
 * listener set through setListener.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.taskcenter.R
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.utils.NetworkUtil

/**
 *
 *     desc   : 任务中心特殊任务 Adapter  /   点亮徽章 + 步数等级
 */
class SpecialTasksAdapter(mContext: Context, var tasks: List<Tasks.TasksBean>?) : RecyclerView.Adapter<SpecialTasksAdapter.MyViewHolder>() {
    /**
     * Used to inflate rows, resolve every label and coin string, and check the network when a
     * reward is claimed.
     */
    var context: Context = mContext
    /**
     * Nullable so clearListener can detach it; each call site uses a safe call, so with no
     * listener a tap is still reported but nothing else happens.
     */
    private var listener : ITaskClickLisenner? = null

    fun setListener(listener: ITaskClickLisenner) {
        this.listener = listener
    }

    /**
     * After this, taps still send reports but no longer trigger go or claim actions.
     */
    fun clearListener() {
        this.listener = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_task_center_tasks_2, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A null list or an out-of-range position yields null, and binding stops here, so the
        // recycled row keeps whatever it showed before.
        val task = getTask(position)
        task ?: return

        // A name that matches neither branch leaves this at 0; the tap handler below captures it
        // for the claim arguments.
        var level = 0   // 默认等级为 0

        when (task.name) {
            TaskType.TASK_LIGHT_UP_BADGE.names -> {
                holder.name.setText(context.getString(R.string.task_center_daily_light_badge))

                // Caps progress at 9: rewarded_times 12 gives level 9, rewarded_times 4 gives
                // level 4.
                level = if (task.rewarded_times >= 9) 9 else task.rewarded_times
                // Written back onto the bean, so the caller's list also sees the completion flag.
                task.hasEarned = level >= 9

                // When logged out, progress is ignored: the row shows Go, the unadjusted base
                // coins and the first greyed icon.
                if (!STLoginManager.getInstance().isLoggedIn) {
                    holder.goButton.setText(context.getString(R.string.task_center_btn_go))
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                    holder.coins.setText(context.getString(R.string.task_center_coins_get, task.coins))

                    holder.icon.setBackgroundResource(R.drawable.c_combo_no_01)
                } else if (level == 9){
                    holder.goButton.setText(context.getString(R.string.task_center_btn_earned))
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_white_radius_8)

                    when (level) {
                        9 -> holder.icon.setBackgroundResource(R.drawable.c_combo_09)
                    }

                    holder.coins.setText(context.getString(R.string.task_center_coins_get, calculateCoins(task.coins, level)))
                } else if (level < task.grade) {
                    holder.goButton.setText(context.getString(R.string.task_center_btn_earn))
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)

                    when (level) {
                        0 -> holder.icon.setBackgroundResource(R.drawable.c_combo_01)
                        1 -> holder.icon.setBackgroundResource(R.drawable.c_combo_02)
                        2 -> holder.icon.setBackgroundResource(R.drawable.c_combo_03)
                        3 -> holder.icon.setBackgroundResource(R.drawable.c_combo_04)
                        4 -> holder.icon.setBackgroundResource(R.drawable.c_combo_05)
                        5 -> holder.icon.setBackgroundResource(R.drawable.c_combo_06)
                        6 -> holder.icon.setBackgroundResource(R.drawable.c_combo_07)
                        7 -> holder.icon.setBackgroundResource(R.drawable.c_combo_08)
                        8 -> holder.icon.setBackgroundResource(R.drawable.c_combo_09)
                    }

                    holder.coins.setText(context.getString(R.string.task_center_coins_get, calculateCoins(task.coins, level + 1)))
                } else {
                    holder.goButton.setText(context.getString(R.string.task_center_btn_go))
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)

                    when (task.grade) {
                        0 -> holder.icon.setBackgroundResource(R.drawable.c_combo_no_01)
                        1 -> holder.icon.setBackgroundResource(R.drawable.c_combo_no_02)
                        2 -> holder.icon.setBackgroundResource(R.drawable.c_combo_no_03)
                        3 -> holder.icon.setBackgroundResource(R.drawable.c_combo_no_04)
                        4 -> holder.icon.setBackgroundResource(R.drawable.c_combo_no_05)
                        5 -> holder.icon.setBackgroundResource(R.drawable.c_combo_no_06)
                        6 -> holder.icon.setBackgroundResource(R.drawable.c_combo_no_07)
                        7 -> holder.icon.setBackgroundResource(R.drawable.c_combo_no_08)
                        8 -> holder.icon.setBackgroundResource(R.drawable.c_combo_no_09)
                    }

                    holder.coins.setText(context.getString(R.string.task_center_coins_get, calculateCoins(task.coins, task.grade + 1)))
                }
            }

            TaskType.TASK_STEP_LEVEL.names -> {
                holder.name.setText(context.getString(R.string.task_center_daily_step_level))

                // Same four states as the badge task but capped at 7, and the logged-out and
                // fully-earned rows both use the first walking icon.
                level = if (task.rewarded_times >= 7) 7 else task.rewarded_times
                task.hasEarned = level >= 7

                if (!STLoginManager.getInstance().isLoggedIn) {
                    holder.goButton.setText(context.getString(R.string.task_center_btn_go))
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                    holder.coins.setText(context.getString(R.string.task_center_coins_get, task.coins))

                    holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_1)
                } else if (level == 7){
                    holder.goButton.setText(context.getString(R.string.task_center_btn_earned))
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_white_radius_8)

                    when (level) {
                        7 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_1)
                    }

                    holder.coins.setText(context.getString(R.string.task_center_coins_get, calculateCoins(task.coins, level)))
                } else if (level < task.grade) {
                    holder.goButton.setText(context.getString(R.string.task_center_btn_earn))
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)

                    when (level) {
                        0 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_1)
                        1 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_2)
                        2 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_3)
                        3 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_4)
                        4 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_5)
                        5 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_6)
                        6 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_7)
                    }

                    holder.coins.setText(context.getString(R.string.task_center_coins_get, calculateCoins(task.coins, level + 1)))
                } else {
                    holder.goButton.setText(context.getString(R.string.task_center_btn_go))
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)

                    when (task.grade) {
                        0 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_1)
                        1 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_2)
                        2 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_3)
                        3 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_4)
                        4 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_5)
                        5 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_6)
                        6 -> holder.icon.setBackgroundResource(R.drawable.t_walking_level_s_7)
                    }

                    holder.coins.setText(context.getString(R.string.task_center_coins_get, calculateCoins(task.coins, task.grade + 1)))
                }
            }
        }

        // The action depends only on the label set above, so the go, earn and earned strings must
        // stay distinct for taps to reach the right branch.
        holder.goButton.setOnClickListener {
            val buttonText = holder.goButton.text.toString()
            val earnText = context.getString(R.string.task_center_btn_earn)
            val goText = context.getString(R.string.task_center_btn_go)
            if (TextUtils.equals(buttonText, goText)) {
                // Passes the next grade as the target, matching the coins shown in the
                // nothing-to-claim state.
                listener?.let { it.onTaskGo(task.name, task.grade + 1, task.coins) }
                TaskCenterDataRecordHelper.reportSpecialTask("go", STLoginManager.getInstance().isLoggedIn, task.name, task.rewarded_times)
            } else if (TextUtils.equals(buttonText, earnText)) {
                TaskCenterDataRecordHelper.reportSpecialTask("earn", STLoginManager.getInstance().isLoggedIn, task.name, task.rewarded_times)
                // Claims need a connection; without one the tap is still reported and a short
                // toast is shown through the application context.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // Passes the same next level and coin amount the Earn row displayed: for
                    // example, level 4 claims level 5 at base plus 40.
                    listener?.let { it.onTaskClaim(task.name, level + 1, calculateCoins(task.coins, level + 1)) }
                } else {
                    Toast.makeText(context.applicationContext, context.getString(R.string.network_is_not_working_yet), Toast.LENGTH_SHORT).show()
                }
            } else {
                // Any other label, including the earned label, is only reported.
                TaskCenterDataRecordHelper.reportSpecialTask("earned", STLoginManager.getInstance().isLoggedIn, task.name, task.rewarded_times)
            }
        }

        // Runs for every bound row, including rows whose name matched neither task kind.
        holder.icon.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return if (tasks != null) tasks!!.size else 0
    }

    private fun getTask(position: Int): Tasks.TasksBean? {
        // Bounds-checks against the current list so onBindViewHolder can stop on a null result
        // instead of throwing.
        return if (tasks != null && position >= 0 && position < tasks!!.size) {
            tasks!![position]
        } else null
    }

    private fun calculateCoins(coins: Int, cur: Int): Int {
        // Linear reward: each level above 1 adds 10. With coins 20 and cur 3 the result is 40, cur
        // 1 returns the base coins, and cur 0 would return coins minus 10.
        return coins + (cur - 1) * 10
    }

    /**
     * Looks up the four views once per inflated row, so each later bind reuses them without
     * searching again.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon: ImageView = itemView.findViewById(R.id.imgv_task_center_icon)
        val name: TextView = itemView.findViewById(R.id.imgv_task_center_name)
        val coins: TextView = itemView.findViewById(R.id.tv_task_center_coins)
        val goButton: TextView = itemView.findViewById(R.id.tv_task_center_go)
    }
}
