/*
 * Shows a list of rookie tasks as recycler rows, each with a title, a coin reward and an action
 * button. Binding picks the button's label, colours and whether a completed marker replaces it,
 * based on login state and the task's done and earned flags. Button taps go to an optional
 * ITaskClickLisenner set through a setter. Each tap is also reported through
 * TaskCenterDataRecordHelper with a "go", "earn" or "earned" label. Context and task list are
 * mutable fields that are read on every bind, and setTasks does not notify the adapter.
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
import step.tracker.pedometer.stepcounter.utils.NetworkUtil

class RookieTasksOptAdapter(mContext: Context, tasks: List<Tasks.TasksBean>?) : RecyclerView.Adapter<RookieTasksOptAdapter.MyViewHolder>() {
    /**
     * Used for inflation, string lookup, the network check and toasts; after setContext, later
     * binds use the new value.
     */
    private var context: Context = mContext
    private var tasks: List<Tasks.TasksBean>? = tasks

    /**
     * While null, taps are still reported but reach no listener.
     */
    private var clickListener: ITaskClickLisenner? = null

    fun setOnTaskClickListener(listener: ITaskClickLisenner) {
        clickListener = listener
    }

    fun removeTaskClickListener() {
        clickListener = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RookieTasksOptAdapter.MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_task_center_tasks_opt, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RookieTasksOptAdapter.MyViewHolder, position: Int) {
        val task = getTaskAt(position)

        // A null task, from a null list or an out-of-range position, leaves the recycled row as it
        // was.
        task?.let {
            holder.coinsView.text = context.getString(R.string.task_center_coins_get, task.coins)
            holder.completedLayout.visibility = View.GONE
            holder.actionButton.visibility = View.VISIBLE
            // Login is checked first, so a logged-out user sees "go" even on done or earned tasks.
            // Example: logged in, hasEarned false, rewarded_times 1 gives the earned state, with
            // the button hidden and the completed layout shown.
            if (!STLoginManager.getInstance().isLoggedIn()) {
                holder.actionButton.setText(context.getString(R.string.task_center_btn_go))
                holder.actionButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
            } else if (task.hasEarned || task.rewarded_times >= 1) {
                holder.actionButton.setText(context.getString(R.string.task_center_btn_earned))
                holder.completedLayout.visibility = View.VISIBLE
                holder.actionButton.visibility = View.GONE
            } else if (task.hasDone && !task.hasEarned) {
                holder.actionButton.setText(context.getString(R.string.task_center_btn_claim))
                holder.actionButton.setTextColor(Color.parseColor("#8c470d"))
                holder.actionButton.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
            } else {
                holder.actionButton.setText(context.getString(R.string.task_center_btn_go))
                holder.actionButton.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
            }

            val taskName = task.name
            if (taskName == TaskType.TASK_USER_FIRST_LOGIN.names) {
                holder.titleView.setText(context.getString(R.string.task_center_rookie_login))
            } else if (taskName == TaskType.TASK_SET_STATURE.names) {
                holder.titleView.setText(context.getString(R.string.task_center_rookie_stature))
            } else if (taskName == TaskType.TASK_OPEN_PUSH.names) {
                holder.titleView.setText(context.getString(R.string.task_center_rookie_push))
            }
            // Taps branch only on hasDone and hasEarned, ignoring login state and rewarded_times.
            // For example, hasDone true and hasEarned false reports "earn", then claims if the
            // network is up or shows a toast if not.
            holder.actionButton.setOnClickListener {
                if (!task.hasDone) {
                    clickListener?.onTaskGo(task.name, 0, task.coins)
                    TaskCenterDataRecordHelper.reportDailyRookieTask("go", STLoginManager.getInstance().isLoggedIn(), task.name)
                } else if (!task.hasEarned && task.hasDone) {
                    // The report is sent before the network check, so taps made while offline are
                    // still recorded.
                    TaskCenterDataRecordHelper.reportDailyRookieTask("earn", STLoginManager.getInstance().isLoggedIn(), task.name)
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        clickListener?.onTaskClaim(task.name, 0, task.coins)
                    } else {
                        Toast.makeText(context.applicationContext, context.getString(R.string.network_is_not_working_yet), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    TaskCenterDataRecordHelper.reportDailyRookieTask("earned", STLoginManager.getInstance().isLoggedIn(), task.name)
                }
            }

            // Only the row in the last position hides its divider.
            if (position == itemCount - 1) {
                holder.bottomLine.visibility = View.GONE
            }

        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return tasks?.size ?: 0
    }

    private fun getTaskAt(position: Int): Tasks.TasksBean? {
        // For an empty list the range is 0..-1, which is empty, so the method returns null.
        if (tasks != null && position in 0..(tasks!!.size - 1)) {
            return tasks!![position]
        }
        return null
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder so binding does not search the layout again;
         * each cast throws if the id resolves to a different view type.
         */
        val titleView: TextView = itemView.findViewById(R.id.imgv_task_center_name) as TextView
        val coinsView: TextView = itemView.findViewById(R.id.tv_task_center_coins) as TextView
        val actionButton: TextView = itemView.findViewById(R.id.tv_task_center_go) as TextView
        val completedLayout: RelativeLayout = itemView.findViewById(R.id.rl_tasks_completed) as RelativeLayout
        val bottomLine: View = itemView.findViewById(R.id.view_tasks_bottom_line)
    }

    /**
     * Rows that are already bound keep text resolved with the old context until they are bound
     * again.
     */
    fun setContext(context: Context) {
        this.context = context
    }

    fun getContext(): Context {
        return context
    }

    /**
     * Only the reference is replaced; rows change on screen once the caller notifies the adapter.
     */
    fun setTasks(tasks: List<Tasks.TasksBean>?) {
        this.tasks = tasks
    }

    /**
     * Returns the same list reference the adapter reads from.
     */
    fun getTasks(): List<Tasks.TasksBean>? {
        return tasks
    }


}
