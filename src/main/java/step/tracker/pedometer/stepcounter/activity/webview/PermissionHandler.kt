/*
 * Runs the runtime-permission flow for one Activity. The caller first stores the permission array
 * with setPermissions, then calls checkPermissions, which either shows a rationale dialog or
 * requests the permissions directly. The Activity must pass its permission results to
 * onRequestPermissionsResult. That method either records the grant, shows the dialog once, or
 * finishes the Activity. The dialogShown flag links these steps so that the dialog appears at most
 * once before a further denial closes the screen.
 */
package step.tracker.pedometer.stepcounter.activity.webview

import android.app.Activity
import com.gz.gb.gbpermisson.CPermissionApi
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.PermissionUtils
import step.tracker.pedometer.stepcounter.widget.dialog.AlertDialog

class PermissionHandler(private var activity: Activity) {

    private var dialog: AlertDialog? = null
    private var permissionGranted = false
    private var alwaysFailed = false
    /**
     * Becomes true when the dialog is first shown. After that, any denied result finishes the
     * Activity instead of showing the dialog again.
     */
    private var dialogShown = false
    /**
     * Stays empty until setPermissions is called. Every check and request reads whatever array is
     * stored at that moment.
     */
    private var permissions = emptyArray<String>()

    fun setPermissions(permissions: Array<String>) {
        this.permissions = permissions
    }

    private fun getPermissions(): Array<String> {
        return permissions
    }

    fun hasPermissions(): Boolean {
        return PermissionUtils.checkPermissions(activity, getPermissions())
    }

    fun checkPermissions() {
        val shouldShowPermissions =
                PermissionUtils.shouldShowRationales(activity, getPermissions())
        if (shouldShowPermissions) {
            showPermissionRationalDialog(false)
        } else {
            requestPermissions()
        }
    }

    /**
     * Acts only on request code 100. It re-checks the stored permissions through hasPermissions
     * rather than reading grantResults.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (!hasPermissions()) {
                if (!dialogShown) {
                    // Uses the array that came with the result, not the stored one. When no
                    // rationale is due, the dialog opens in its always-failed form, which points
                    // to system settings.
                    val shouldShowPermission = PermissionUtils.shouldShowRationales(activity, permissions)
                    showPermissionRationalDialog(!shouldShowPermission)
                } else {
                    activity.finish()
                }
            } else {
                markPermissionGranted()
            }
        }
    }

    fun requestPermissions() {
        PermissionUtils.requestPermissionGroups(activity, REQUEST_CODE_PERMISSIONS, getPermissions())
    }

    private fun markPermissionGranted() {
        if (!permissionGranted) {
        }
        permissionGranted = true
    }

    /**
     * alwaysFailed picks both the dialog text and what the OK button does.
     */
    private fun showPermissionRationalDialog(alwaysFailed: Boolean) {
        this.alwaysFailed = alwaysFailed
        dialogShown = true
        dialog = AlertDialog(activity)
        dialog?.let {
            with(it) {
                setOkText(R.string.permission_setting_action)
                if (alwaysFailed) {
                    setTitleText(R.string.message_permission_always_failed)
                    setMessageText(activity.getString(R.string.permission_storage))
                } else {
                    setTitleText(R.string.message_permission_rationale)
                }
                // In always-failed mode, OK opens the app settings and leaves the dialog open.
                // Otherwise it closes the dialog and requests again, and that new result comes
                // back through onRequestPermissionsResult.
                setOkListener {
                    if (alwaysFailed) {
                        CPermissionApi.with(activity).openSettings()
                    } else {
                        cancel()
                        requestPermissions()
                    }
                }
                setCancelListener {
                    cancel()
                    activity.finish()
                }
                // Because the dialog can't be dismissed, the user must choose OK or cancel, and
                // cancel finishes the Activity.
                setCancelable(false)
                show()
            }
        }
    }

    private fun isDialogShowing() = dialog != null && dialog!!.isShowing

    /**
     * Cancels the dialog only when one exists and is currently showing.
     */
    fun dismissDialog() {
        if (isDialogShowing()) {
            dialog?.cancel()
        }
    }

    companion object {
        private const val REQUEST_CODE_PERMISSIONS = 100
    }
}
