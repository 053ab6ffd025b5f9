/*
 * Callback for a tap on a privilege, given its name, which may be null.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget

interface IPrivilegeClickLisenner {
    fun onPrivilegeClick(privilege: String?)
}
