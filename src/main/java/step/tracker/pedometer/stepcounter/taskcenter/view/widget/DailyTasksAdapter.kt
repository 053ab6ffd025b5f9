/*
 * Renders the task center's daily task list as RecyclerView rows, each with a title, a coin reward
 * and one action button. bindTask first stops any countdown left on a recycled holder, then sets
 * the button from the login state and the task's done/earned flags, and lets a per-task branch
 * override that. The time-reward task can start a TimeRewardCounter kept on the holder; when it
 * finishes it marks the task done and switches the button to the claim look. Button clicks read
 * the task's flags at click time, report the action and call the listener set through setListener.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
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
import step.tracker.pedometer.stepcounter.taskcenter.utils.TimeRewardCounter
import step.tracker.pedometer.stepcounter.utils.NetworkUtil

class DailyTasksAdapter(var mContext: Context, var tasks: List<Tasks.TasksBean>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setListener is called and again after clearListener; clicks then still
     * report their event but start or claim nothing.
     */
    private var listener: ITaskClickLisenner? = null

    fun setListener(listener: ITaskClickLisenner) {
        this.listener = listener
    }

    fun clearListener() {
        this.listener = null
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates MyViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTask(holder as MyViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): MyViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_task_center_tasks, parent, false)
        return MyViewHolder(view)
    }

    fun bindTask(holder: MyViewHolder, position: Int) {
        // A recycled holder may still run a countdown started for another row; without disposing
        // it, that timer's onTick would keep writing into this row's button.
        holder.counter?.dispose()
        holder.counter = null
        // getTask gives null for an out-of-range position, and the row is then left unchanged.
        getTask(position)?.run {
            // White is reset on every bind because the countdown branch below sets teal text on
            // this same recycled view.
            holder.goButton.setTextColor(Color.parseColor("#FFFFFF"))
            // 是否在登录状态中
            if (STLoginManager.getInstance().isLoggedIn().not()) {
                holder.goButton.text = mContext.getString(R.string.task_center_btn_go)
                holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
            } else {
                if (hasEarned) {
                    holder.goButton.text = mContext.getString(R.string.task_center_btn_earned)
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_white_radius_8)
                } else if (hasDone && !hasEarned) {
                    holder.goButton.text = mContext.getString(R.string.task_center_btn_earn)
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                } else {
                    holder.goButton.text = mContext.getString(R.string.task_center_btn_go)
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                }
            }
            // Each branch sets the title and coin text; the time-reward and watch-feeds branches
            // also replace the button set above.
            when (name) {
                TaskType.TASK_DAILY_TARGET.names -> {
                    holder.name.text = mContext.getString(R.string.task_center_daily_target)
                    holder.coins.text = mContext.getString(R.string.task_center_coins_get, coins)
                }
                TaskType.TASK_COURSE_WORKOUT.names -> {
                    holder.name.text = mContext.getString(R.string.task_center_daily_workout)
                    holder.coins.text = mContext.getString(R.string.task_center_coins_get, coins)
                }
                TaskType.TASK_TIME_REWARD.names -> {
                    holder.name.text = mContext.getString(R.string.task_center_daily_time_reward)
                    // A reward of zero or less shows 15 coins, so a task with coins = 0 reads as
                    // 15.
                    if (coins <= 0) {
                        holder.coins.text = mContext.getString(R.string.task_center_coins_get, 15)
                    } else
                        holder.coins.text = mContext.getString(R.string.task_center_coins_get, coins)
                    // The countdown runs only while time_count is positive and the task is not
                    // active; callbacks capture this holder, which is why bindTask disposes the
                    // counter on rebind.
                    if (time_count > 0 && !active) {//倒计时中
                        holder.goButton.setTextColor(Color.parseColor("#00bea2"))
                        holder.goButton.setBackgroundResource(R.drawable.shape_borders_blue_green_redius_16)
                        holder.counter?.dispose()
                        holder.counter = TimeRewardCounter()
                        holder.counter?.startTimer(time_count, object :
                            TimeRewardCounter.TimerCallback {
                            override fun onTick(timeLeftStr: String, timeLeft: Long) {
                                holder.goButton.text = timeLeftStr
                            }

                            override fun onFinish() {
                                // Setting the flag on the bean means the click handler and any
                                // later bind treat the task as ready to claim.
                                hasDone = true
                                // Clearing the counter ends the "please wait" path in the click
                                // handler.
                                holder.counter = null
                                holder.goButton.setTextColor(Color.parseColor("#FFFFFF"))
                                holder.goButton.text =
                                    mContext.getString(R.string.task_center_btn_earn)
                                holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                            }
                        })
                    } else if (hasEarned && !active) {//已领过
                        if (hasEarned) {
                            holder.goButton.text = mContext.getString(R.string.task_center_btn_earned)
                            holder.goButton.setBackgroundResource(R.drawable.shape_solid_white_radius_8)
                        }
                    } else {//立即领取
                        holder.goButton.text = mContext.getString(R.string.task_center_btn_earn)
                        holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                    }
                }
                TaskType.TASK_WATCH_FEEDS.names -> {
                    holder.name.text = mContext.getString(R.string.task_center_daily_watch_feeds)
                    // The shown reward is a fixed 2 coins, not the task's coins field, and the
                    // button is always "go".
                    holder.coins.text = mContext.getString(R.string.task_center_coins_get, 2)
                    holder.goButton.text = mContext.getString(R.string.task_center_btn_go)
                    holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                }
            }

            // The flags are read when the button is tapped, so a countdown that finished after
            // binding is already seen as done.
            holder.goButton.setOnClickListener {
                // 点击也判断一下
                // 计时奖励倒计时中只提示等待
                if (name == TaskType.TASK_TIME_REWARD.names && holder.counter != null && !active) {
                    Toast.makeText(
                        mContext, mContext.getString(R.string.task_time_reward_waiting), Toast.LENGTH_SHORT
                    ).show()
                    TaskCenterDataRecordHelper.reportDailyRookieTask("go", STLoginManager.getInstance().isLoggedIn(), name)
                    return@setOnClickListener
                }
                // Unfinished tasks go to onTaskGo; done but unearned ones go to onTaskClaim;
                // earned ones are only reported.
                if (hasDone.not()) {
                    listener?.onTaskGo(name, 0, coins)
                    TaskCenterDataRecordHelper.reportDailyRookieTask("go", STLoginManager.getInstance().isLoggedIn(), name)
                } else if (hasDone && !hasEarned) {
                    TaskCenterDataRecordHelper.reportDailyRookieTask("earn", STLoginManager.getInstance().isLoggedIn(), name)
                    // 要判断网络情况
                    if (NetworkUtil.isNetworkAvailable(mContext))
                        listener?.onTaskClaim(name, 0, coins)
                    else
                        Toast.makeText(
                            mContext.applicationContext,
                            mContext.getString(R.string.network_is_not_working_yet),
                            Toast.LENGTH_SHORT
                        ).show()
                } else {
                    TaskCenterDataRecordHelper.reportDailyRookieTask("earned", STLoginManager.getInstance().isLoggedIn(), name)
                }
            }
            // The icon is hidden for every task.
            holder.icon.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return tasks?.size ?: 0
    }

    private fun getTask(i: Int): Tasks.TasksBean? {
        // Negative or too-large indexes and a null list all give null instead of throwing.
        return if (tasks == null || tasks!!.size <= i || i < 0) null else tasks!![i]
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.imgv_task_center_icon)
        val name: TextView = itemView.findViewById(R.id.imgv_task_center_name)
        val coins: TextView = itemView.findViewById(R.id.tv_task_center_coins)
        val goButton: TextView = itemView.findViewById(R.id.tv_task_center_go)
        /**
         * Holds the running countdown for this row; it is null when no countdown is running.
         */
        var counter: TimeRewardCounter? = null
    }
}
