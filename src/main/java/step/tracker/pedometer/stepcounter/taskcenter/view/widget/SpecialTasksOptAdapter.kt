/*
 * Shows a list of multi-level tasks in a RecyclerView and handles taps on each row's button; only
 * the badge light-up and step-level task names get rows filled in. For each row, login state, the
 * capped count of rewarded levels and the task's grade pick the button text, colours, icon and
 * coin amount. The button text set while binding is what the click handler reads back later to
 * choose between onTaskGo, onTaskClaim or only logging, and each tap is reported through
 * TaskCenterDataRecordHelper. The host attaches the ITaskClickLisenner with setListener and drops
 * it with clearListener. A null task list shows no rows.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.taskcenter.R
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.utils.NetworkUtil

class SpecialTasksOptAdapter(var mContext: Context, var tasks: List<Tasks.TasksBean>?): RecyclerView.Adapter<SpecialTasksOptAdapter.MyViewHolder>() {
    /**
     * Nullable so that taps still work after clearListener: they are logged, but nothing is
     * forwarded.
     */
    private var listener: ITaskClickLisenner? = null

    fun clearListener(){
        listener = null
    }

    fun setListener(listener: ITaskClickLisenner){
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_task_center_tasks_2_opt, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // getTask returns null for a null list or an out-of-range position, and the row is then
        // left unbound.
        val task = getTask(position) ?: return
        // Declared outside the when so the click listener below can capture the capped level count
        // for the claim call.
        var rewardedTime = 0
        // Holders are recycled, so the completed-state views are reset here before the branches
        // below change them.
        holder.completedLayout.visibility = View.GONE
        holder.goButton.visibility = View.VISIBLE
        when(task.name){
            TaskType.TASK_LIGHT_UP_BADGE.names ->{
                holder.name.text = mContext.getString(R.string.task_center_daily_light_badge)
                // Caps the count at the top level, so a server value above 9 is treated as fully
                // done and never indexes past the icon table.
                rewardedTime = if(task.rewarded_times >= 9) 9 else task.rewarded_times
                // Writes the completion flag back onto the shared bean, so any other holder of
                // this list sees the value from the latest bind.
                task.hasEarned = rewardedTime >= 9        //taskLevel==8时，得成就每点亮一级成就获得金币。所以等于9时，才认为做完了这个任务
                // Login is checked first, so a logged-out user always gets the Go button and the
                // level-1 coin amount, even when levels are unclaimed.
                if(!STLoginManager.getInstance().isLoggedIn()) {
                    //还没有登录
                    holder.goButton.text = mContext.getString(R.string.task_center_btn_go)
                    holder.goButton.setTextColor(Color.WHITE)
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                    holder.coins.text = mContext.getString(R.string.task_center_coins_get, task.coins)
                    holder.icon.setImageResource(R.drawable.c_combo_no_01)
                }
                else if(rewardedTime == 9) {
                    //已经做完了
                    holder.goButton.text = mContext.getString(R.string.task_center_btn_earned)
                    holder.completedLayout.visibility = View.VISIBLE
                    holder.goButton.visibility = View.GONE
                    holder.icon.setBackgroundResource(R.drawable.c_combo_09)
                    // With the count capped at 9, this shows the coins for the last level, for
                    // example 20 + (9 - 1) * 10 = 100 for a base of 20.
                    holder.coins.text = mContext.getString(R.string.task_center_coins_get, coinsForLevel(task.coins, rewardedTime))
                }
                else if(rewardedTime < task.grade){
                    //说明可领取
                    holder.goButton.text = mContext.getString(R.string.task_center_btn_claim)
                    holder.goButton.setTextColor(Color.parseColor("#8c470d"))
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                    // The icon shows the next level to claim, so rewarded count 0 maps to the
                    // first lit badge image.
                    when(rewardedTime){
                        0 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_01)
                        }
                        1 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_02)

                        }
                        2 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_03)
                        }
                        3 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_04)
                        }
                        4 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_05)
                        }
                        5 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_06)

                        }
                        6 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_07)
                        }
                        7 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_08)
                        }
                        8 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_09)
                        }
                    }
                    // Coins for the level being claimed: base 20 with 2 rewarded gives
                    // coinsForLevel(20, 3) = 40.
                    holder.coins.text = mContext.getString(R.string.task_center_coins_get, coinsForLevel(task.coins, rewardedTime+1))
                }
                else{
                    holder.goButton.text = mContext.getString(R.string.task_center_btn_go)
                    holder.goButton.setTextColor(Color.WHITE)
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                    // Uses the grade, not the rewarded count, to pick the unlit icon for the next
                    // target level.
                    when(task.grade){
                        0 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_no_01)
                        }
                        1 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_no_02)

                        }
                        2 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_no_03)
                        }
                        3 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_no_04)
                        }
                        4 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_no_05)
                        }
                        5 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_no_06)

                        }
                        6 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_no_07)
                        }
                        7 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_no_08)
                        }
                        8 ->{
                            holder.icon.setImageResource(R.drawable.c_combo_no_09)
                        }
                    }
                    // Shows the reward for the next grade, for example grade 2 with base 20 gives
                    // coinsForLevel(20, 3) = 40.
                    holder.coins.text = mContext.getString(R.string.task_center_coins_get, coinsForLevel(task.coins, task.grade+1))
                }
            }
            TaskType.TASK_STEP_LEVEL.names ->{
                holder.name.text = mContext.getString(R.string.task_center_daily_step_level)
                // Same structure as the badge task, but capped at 7 levels, with the step-level
                // string and icons.
                rewardedTime = if(task.rewarded_times >= 7) 7 else task.rewarded_times
                task.hasEarned = rewardedTime >= 7
                if(!STLoginManager.getInstance().isLoggedIn()) {
                    //还没有登录
                    holder.goButton.text = mContext.getString(R.string.task_center_btn_go)
                    holder.goButton.setTextColor(Color.WHITE)
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                    holder.coins.text = mContext.getString(R.string.task_center_coins_get, task.coins)
                    holder.icon.setImageResource(R.drawable.t_walking_level_s_1)
                }
                else if(rewardedTime == 7) {
                    //已经做完了
                    holder.goButton.text = mContext.getString(R.string.task_center_btn_earned)
                    holder.completedLayout.visibility = View.VISIBLE
                    holder.goButton.visibility = View.GONE
                    holder.icon.setImageResource(R.drawable.t_walking_level_s_1)
                    holder.coins.text = mContext.getString(R.string.task_center_coins_get, coinsForLevel(task.coins, rewardedTime))
                }
                else if(rewardedTime < task.grade){
                    //说明可领取
                    holder.goButton.text = mContext.getString(R.string.task_center_btn_claim)
                    holder.goButton.setTextColor(Color.parseColor("#8c470d"))
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                    // The rewarded count selects the icon of the level about to be claimed, from
                    // the first to the seventh.
                    when(rewardedTime){
                        0 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_1)
                        }
                        1 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_2)

                        }
                        2 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_3)
                        }
                        3 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_4)
                        }
                        4 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_5)
                        }
                        5 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_6)

                        }
                        6 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_7)
                        }
                    }
                    // Same as the badge claim: coins for level rewardedTime + 1.
                    holder.coins.text = mContext.getString(R.string.task_center_coins_get, coinsForLevel(task.coins, rewardedTime+1))
                }
                else{
                    holder.goButton.text = mContext.getString(R.string.task_center_btn_go)
                    holder.goButton.setTextColor(Color.WHITE)
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                    // As in the badge task, the grade picks the icon of the next target level.
                    when(task.grade){
                        0 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_1)
                        }
                        1 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_2)
                        }
                        2 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_3)
                        }
                        3 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_4)
                        }
                        4 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_5)
                        }
                        5 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_6)
                        }
                        6 ->{
                            holder.icon.setImageResource(R.drawable.t_walking_level_s_7)
                        }
                    }
                    holder.coins.text = mContext.getString(R.string.task_center_coins_get, coinsForLevel(task.coins, task.grade+1))
                }
            }
        }

        // The action is chosen by comparing the button's current text with the localized Go and
        // Claim strings, so the texts set above act as the row state; any other text, such as the
        // earned label, only logs.
        holder.goButton.setOnClickListener {
            val buttonStr = holder.goButton.text.toString()
            val earnStr = mContext.getString(R.string.task_center_btn_claim)
            val goStr = mContext.getString(R.string.task_center_btn_go)
            if (TextUtils.equals(buttonStr, goStr)) {
                // Passes the next grade as the target level; a null listener skips the callback,
                // but the tap is still logged below.
                listener?.onTaskGo(task.name, task.grade + 1, task.coins)
                // The raw, uncapped rewarded count is logged, not the capped value used for
                // display.
                TaskCenterDataRecordHelper.reportSpecialTask("go", STLoginManager.getInstance().isLoggedIn(), task.name , task.rewarded_times)
            }
            else if(TextUtils.equals(buttonStr, earnStr)) {
                // Logged before the network check, so a claim tapped while offline is still
                // recorded as "earn".
                TaskCenterDataRecordHelper.reportSpecialTask("earn", STLoginManager.getInstance().isLoggedIn(), task.name , task.rewarded_times)
                val hasNetwork = NetworkUtil.isNetworkAvailable(mContext)
                // The level and coins match what the row showed: the captured capped count plus
                // one, and coinsForLevel for that level.
                if(hasNetwork) listener?.onTaskClaim(task.name, rewardedTime + 1, coinsForLevel(task.coins, rewardedTime+1))
                else Toast.makeText(mContext.applicationContext, mContext.getString(R.string.network_is_not_working_yet), Toast.LENGTH_SHORT).show()
            }
            else {
                // Reached for the earned text, which is set on a button that is also hidden, so
                // this path only records the tap.
                TaskCenterDataRecordHelper.reportSpecialTask("earned", STLoginManager.getInstance().isLoggedIn(), task.name , task.rewarded_times)
            }
        }

        // Hides the divider under the last row only.
        if(position == itemCount - 1){
            holder.bottomLine.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, which keeps getTask and onBindViewHolder from being called
        // for any position.
        return if(tasks == null) 0
        else tasks!!.size
    }

    private fun getTask(i: Int): Tasks.TasksBean? {
        // Bounds-checked lookup; a negative or too-large index returns null rather than throwing.
        return if(tasks != null && i >=0 && i < tasks!!.size) tasks!![i] else null
    }

    /**
     * Linear reward: level 1 pays the base, and each further level adds 10, so base 30 at level 4
     * gives 30 + 3 * 10 = 60.
     */
    private fun coinsForLevel(baseCoins: Int, level: Int): Int{
        return baseCoins + ( level-1) * 10
    }

    /**
     * Looks up every view once per inflated row, so onBindViewHolder can reuse the references
     * without calling findViewById again.
     */
    class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val icon: ImageView = itemView.findViewById(R.id.imgv_task_center_icon)
        val name: TextView = itemView.findViewById(R.id.imgv_task_center_name)
        val coins: TextView = itemView.findViewById(R.id.tv_task_center_coins)
        val goButton: TextView = itemView.findViewById(R.id.tv_task_center_go)
        /**
         * Shown only in the completed state, and reset to GONE on every bind.
         */
        val completedLayout: RelativeLayout = itemView.findViewById(R.id.rl_tasks_completed)
        val bottomLine: View = itemView.findViewById(R.id.view_tasks_bottom_line)
    }
}
