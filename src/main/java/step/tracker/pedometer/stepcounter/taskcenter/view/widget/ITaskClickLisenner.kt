/*
 * Callbacks the task adapter uses to start a task or claim its coins.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget

interface ITaskClickLisenner {
    fun onTaskGo(taskName: String?, taskId: Int, goals: Int)
    fun onTaskClaim(taskName: String?, taskId: Int, coins: Int)
}
