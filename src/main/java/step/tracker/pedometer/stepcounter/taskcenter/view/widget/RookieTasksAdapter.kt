/*
 * Shows the rookie task list in a RecyclerView: each row shows a task's coin reward, an icon and a
 * title picked by task name, and a button whose label and background follow the login and task
 * state. Button taps record a "go", "earn" or "earned" event, and for the first two they pass the
 * task name and coins to an optional click listener held by the adapter. The hosting screen sets
 * that listener and can clear it to drop the reference. The task list is read as given and is not
 * changed here.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget

import android.content.Context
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
import step.tracker.pedometer.stepcounter.utils.NetworkUtil

class RookieTasksAdapter(mContext: Context, tasks: List<Tasks.TasksBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Optional; when it is null, taps still record events but nothing is started or claimed.
     */
    private var listener: ITaskClickLisenner? = null

    var context: Context
    var tasks: List<Tasks.TasksBean>?

    fun setTaskClickListener(listener: ITaskClickLisenner) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTaskHolder(holder as MyViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_task_center_tasks, parent, false)
        return MyViewHolder(view)
    }

    /**
     * A position outside the list, or a null list, leaves the holder as it was.
     */
    fun bindTaskHolder(holder: MyViewHolder, position: Int) {
        val bean = getTask(position) ?: return
        holder.coins.text = context.getString(R.string.task_center_coins_get, bean.coins)
        // Logged-out users always see the go label, even for earned tasks; otherwise earned wins
        // over done, and a done but unclaimed task gets the gold earn style.
        if (!STLoginManager.getInstance().isLoggedIn()) {
            holder.goButton.text = context.getString(R.string.task_center_btn_go)
            holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
        } else if (bean.hasEarned) {
            holder.goButton.text = context.getString(R.string.task_center_btn_earned)
            holder.goButton.setBackgroundResource(R.drawable.shape_solid_white_radius_8)
        } else if (bean.hasDone && !bean.hasEarned) {
            holder.goButton.text = context.getString(R.string.task_center_btn_earn)
            holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
        } else {
            holder.goButton.text = context.getString(R.string.task_center_btn_go)
            holder.goButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
        }
        // Only the three rookie task names set an icon and a title; any other name keeps what the
        // holder already shows.
        when (bean.name) {
            TaskType.TASK_USER_FIRST_LOGIN.names -> {
                holder.icon.setBackgroundResource(R.drawable.task_login)
                holder.name.text = context.getString(R.string.task_center_rookie_login)
            }
            TaskType.TASK_SET_STATURE.names -> {
                holder.icon.setBackgroundResource(R.drawable.task_health_data)
                holder.name.text = context.getString(R.string.task_center_rookie_stature)
            }
            TaskType.TASK_OPEN_PUSH.names -> {
                holder.icon.setBackgroundResource(R.drawable.task_push)
                holder.name.text = context.getString(R.string.task_center_rookie_push)
            }
        }

        // The listener reads hasDone and hasEarned when tapped, not when bound, so it follows the
        // bean's current flags; login is not checked here.
        holder.goButton.setOnClickListener {
            if (!bean.hasDone) {
                listener?.onTaskGo(bean.name, 0, bean.coins)
                TaskCenterDataRecordHelper.reportDailyRookieTask("go", STLoginManager.getInstance().isLoggedIn(), bean.name)
            } else if (bean.hasDone && !bean.hasEarned) {
                TaskCenterDataRecordHelper.reportDailyRookieTask("earn", STLoginManager.getInstance().isLoggedIn(), bean.name)
                // Claiming needs the network: offline taps only record the event and show a short
                // toast using the application context.
                if (NetworkUtil.isNetworkAvailable(context))
                    listener?.onTaskClaim(bean.name, 0, bean.coins)
                else
                    Toast.makeText(context.applicationContext, context.getString(R.string.network_is_not_working_yet), Toast.LENGTH_SHORT).show()
            } else {
                TaskCenterDataRecordHelper.reportDailyRookieTask("earned", STLoginManager.getInstance().isLoggedIn(), bean.name)
            }
        }
        holder.icon.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so nothing is bound.
        return tasks?.size ?: 0
    }

    private fun getTask(position: Int): Tasks.TasksBean? {
        return if (tasks == null || position < 0 || position >= tasks!!.size) null else tasks!![position]
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.imgv_task_center_icon)
        val name: TextView = itemView.findViewById(R.id.imgv_task_center_name)
        val coins: TextView = itemView.findViewById(R.id.tv_task_center_coins)
        val goButton: TextView = itemView.findViewById(R.id.tv_task_center_go)

    }

    /**
     * Runs after the property declarations and gives context and tasks their values before any
     * binding.
     */
    init {
        context = mContext
        this.tasks = tasks
    }
}
