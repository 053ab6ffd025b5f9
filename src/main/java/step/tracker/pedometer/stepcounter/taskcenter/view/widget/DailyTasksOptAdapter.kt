/*
 * Binds a list of daily task beans to rows that show a title, a coin reward and one action button
 * whose look depends on login state and task progress. onBindViewHolder first resets everything
 * the later branches change, then styles the button from login, earned and done flags, then sets
 * title and coins by task name, with extra overrides for the time-reward task. For an inactive
 * time-reward task with a positive time_count, a TimeRewardCounter on the holder writes the
 * remaining time into the button and, on finishing, marks the task done and restyles it as claim.
 * Taps go to an optional ITaskClickLisenner as go or claim, and every tap path reports an event
 * through TaskCenterDataRecordHelper.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.taskcenter.R
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.taskcenter.utils.TimeRewardCounter
import step.tracker.pedometer.stepcounter.utils.NetworkUtil

/**
 * The context is used for inflating rows and for all string lookups; a null task list gives an
 * empty adapter.
 */
class DailyTasksOptAdapter(mContext: Context, tasks: List<Tasks.TasksBean>?) : RecyclerView.Adapter<DailyTasksOptAdapter.MyViewHolder>() {

    /**
     * There is no custom setter, so assigning a new list does not notify the adapter by itself.
     * getItemCount and getTask both treat null as empty.
     */
    var tasks: List<Tasks.TasksBean>? = null
    var context: Context = mContext

    /**
     * While this is null, go and claim taps still report their events and show toasts but forward
     * nothing.
     */
    private var clickListener: ITaskClickLisenner? = null

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val coinsView: TextView
        val goView: TextView
        val completedLayout: RelativeLayout
        val bottomLine: View
        /**
         * Holds the countdown running for the task bound to this holder. Rebinding disposes it,
         * and the click handler treats a non-null value as still waiting.
         */
        var counter: TimeRewardCounter? = null

        init {
            titleView = itemView.findViewById(R.id.imgv_task_center_name)
            coinsView = itemView.findViewById(R.id.tv_task_center_coins)
            goView = itemView.findViewById(R.id.tv_task_center_go)
            completedLayout = itemView.findViewById(R.id.rl_tasks_completed)
            bottomLine = itemView.findViewById(R.id.view_tasks_bottom_line)
        }
    }

    init {
        this.tasks = tasks
    }


    fun setClickListener(listener: ITaskClickLisenner) {
        this.clickListener = listener
    }

    fun clearClickListener() {
        this.clickListener = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): MyViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.item_task_center_tasks_opt, parent, false)

        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, i: Int) {
        // An index outside the list, or a null list, leaves the holder exactly as it was.
        val task = getTask(i) ?: return

        // A recycled holder may still carry the colors, visibilities or running countdown of
        // another task, so all of them are reset before any branch runs.
        holder.goView.setTextColor(Color.parseColor("#FFFFFF"))
        holder.completedLayout.setVisibility(View.GONE)
        holder.goView.setVisibility(View.VISIBLE)
        holder.counter?.dispose()
        holder.counter = null

        if (!STLoginManager.getInstance().isLoggedIn) { //未登录，均显示GO
            holder.goView.text = context.getString(R.string.task_center_btn_go)
            holder.goView.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)

        } else {
            if (task.hasEarned) { //已领取，均显示Earned, 去掉领取按钮
                holder.goView.text = context.getString(R.string.task_center_btn_earned)
                // The other branches rely on the reset at the top of the bind for these
                // visibilities.
                holder.completedLayout.setVisibility(View.VISIBLE)
                holder.goView.setVisibility(View.GONE)

            } else if (task.hasDone && !task.hasEarned) { //已完成任务，未领取， 任务按钮显示Claim
                holder.goView.setText(context.getString(R.string.task_center_btn_claim))
                holder.goView.setTextColor(Color.parseColor("#8c470d"))
                holder.goView.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)

            } else {    //其他情况任务未完成
                holder.goView.text = context.getString(R.string.task_center_btn_go)
                holder.goView.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
            }
        }

        //任务奖励标题
        if (task.name == TaskType.TASK_DAILY_TARGET.names) {
                holder.titleView.text = context.getString(R.string.task_center_daily_target)

                holder.coinsView.text = context.getString(R.string.task_center_coins_get, task.coins)

        } else if (task.name == TaskType.TASK_COURSE_WORKOUT.names) {
                holder.titleView.text = context.getString(R.string.task_center_daily_workout)

                holder.coinsView.text = context.getString(R.string.task_center_coins_get, task.coins)

        } else if (task.name == TaskType.TASK_TIME_REWARD.names) {
                holder.titleView.text = context.getString(R.string.task_center_daily_time_reward)

                // A non-positive coin count falls back to showing 15. For example, coins 0 shows
                // the reward string with 15, and coins 20 shows 20.
                if (task.coins <= 0) {
                    holder.coinsView.text = context.getString(R.string.task_center_coins_get, 15)

                } else {
                    holder.coinsView.text = context.getString(R.string.task_center_coins_get, task.coins)

                }

            // This overrides the login and progress styling above for the time-reward row. Any
            // case that is neither counting down nor earned-and-inactive, including an active
            // task, gets claim styling even when the user is logged out.
            if (task.time_count > 0 && !task.active) {    //开启了奖励的累计时长倒计时，需要一直滚动显示倒计时

                holder.goView.setTextColor(Color.parseColor("#df0bda"))

                holder.goView.setBackgroundResource(R.drawable.shape_borders_blue_green_redius_16)

                holder.completedLayout.setVisibility(View.GONE)

                holder.goView.setVisibility(View.VISIBLE)

                if (holder.counter != null) {
                    holder.counter?.dispose()
                }

                // A new counter is created for each bind. onFinish sets the field back to null,
                // and that is what lets a later tap stop showing the waiting toast.
                holder.counter = TimeRewardCounter()
                // onTick and onFinish capture this holder and task; the timer is disposed when the
                // row is rebound.
                holder.counter?.startTimer(task.time_count.toLong(), object : TimeRewardCounter.TimerCallback {
                    override fun onTick(timeLeftStr: String, l: Long) {
                        holder.goView.text = timeLeftStr
                    }

                    override fun onFinish() {
                        // This changes the shared bean, so later binds and taps see the task as
                        // done and take the claim path until hasEarned is set.
                        task.hasDone = true
                        holder.counter = null

                        holder.goView.text = context.getString(R.string.task_center_btn_claim)
                        holder.goView.setTextColor(Color.parseColor("#8c470d"))
                        holder.goView.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)

                    }
                })

            } else if (task.hasEarned && !task.active) {

                if (task.hasEarned) {
                    holder.goView.text = context.getString(R.string.task_center_btn_earned)

                    holder.goView.setBackgroundResource(R.drawable.shape_solid_white_radius_8)
                }

            } else {
                holder.goView.setText(context.getString(R.string.task_center_btn_claim))
                holder.goView.setTextColor(Color.parseColor("#8c470d"))
                holder.goView.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
            }

        } else if (task.name == TaskType.TASK_WATCH_FEEDS.names) {
                holder.titleView.text = context.getString(R.string.task_center_daily_watch_feeds)

                // The reward shown here is always 2, whatever task.coins holds.
                holder.coinsView.text = context.getString(R.string.task_center_coins_get, 2)

                holder.goView.text = context.getString(R.string.task_center_btn_go)
                holder.goView.setTextColor(Color.parseColor("#FFFFFF"))
                holder.goView.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
        }

        //go事件
        holder.goView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // A running counter on the holder blocks the click while the task is inactive;
                // onFinish clears it so the tap can claim.
                if (task.name == TaskType.TASK_TIME_REWARD.names && holder.counter != null && !task.active) {
                    Toast.makeText(context, context.getString(R.string.task_time_reward_waiting), Toast.LENGTH_SHORT).show()
                    TaskCenterDataRecordHelper.reportDailyRookieTask("go", STLoginManager.getInstance().isLoggedIn, task.name)

                } else if (!task.hasDone) {
                    // The id argument is always 0, and task.coins is passed into the goals
                    // parameter.
                    clickListener?.onTaskGo(task.name, 0, task.coins)
                    TaskCenterDataRecordHelper.reportDailyRookieTask("go", STLoginManager.getInstance().isLoggedIn, task.name)

                } else if (task.hasDone && !task.hasEarned) {
                    TaskCenterDataRecordHelper.reportDailyRookieTask("earn", STLoginManager.getInstance().isLoggedIn, task.name)
                    // The earn event has already been reported whether or not the network is up;
                    // the claim is forwarded only when it is available.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        clickListener?.onTaskClaim(task.name,0, task.coins)
                    } else {
                        Toast.makeText(context.applicationContext, context.getString(R.string.network_is_not_working_yet), Toast.LENGTH_SHORT).show()
                    }

                } else {
                    // Tasks that are done and earned only report an event on tap.
                    TaskCenterDataRecordHelper.reportDailyRookieTask("earned", STLoginManager.getInstance().isLoggedIn, task.name)
                }
            }
        })


        // Hides the divider under the last row.
        if (i == itemCount - 1) {
            holder.bottomLine.setVisibility(View.GONE)
        }
    }

    override fun getItemCount(): Int {
        return tasks?.size?:0
    }

    /**
     * Bounds-checked lookup that returns null for a negative or too-large index or a null list.
     */
    private fun getTask(i: Int): Tasks.TasksBean? {
        tasks?.let {
            if (i >= 0 && i < it.size) {
                return it[i]
            }
        }
        return null
    }

}
