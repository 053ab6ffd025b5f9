/*
 * Asks the user to allow notifications: the allow button opens this app's system settings page,
 * and the deny button only closes the dialog.
 */
package step.tracker.pedometer.stepcounter.clockin

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R

class NotificationPermissionDialog(context: Context?, themeResId: Int) :
    Dialog(context, themeResId) {
    /**
     * Defaults to the AppCompat alert dialog theme overlay.
     */
    constructor(context: Context?) : this(
        context,
        R.style.Base_ThemeOverlay_AppCompat_Dialog_Alert
    )

    init {
        setContentView(R.layout.dialog_notification_permission)

        // This passes the nullable constructor argument, not the dialog's own context, and the
        // listener later uses it to start the activity.
        findViewById<TextView>(R.id.allow).setOnClickListener(OpenSettingsListener(this, context))
        findViewById<TextView>(R.id.deny).setOnClickListener(DismissListener(this))
    }

    private class OpenSettingsListener(private val dialog: NotificationPermissionDialog, private val context: Context?): View.OnClickListener {

        override fun onClick(it: View) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", dialog.context.packageName, null)
                intent.data = uri
                // If the stored context is null, no screen opens, yet the dialog is still
                // dismissed.
                context?.startActivity(intent)
                dialog.dismiss()
        }
    }

    private class DismissListener(private val dialog: NotificationPermissionDialog): View.OnClickListener {

        override fun onClick(it: View) {
            dialog.dismiss()
        }
    }
}
