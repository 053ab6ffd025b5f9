/*
 * Builds a dialog from an inflated layout with cancel and OK buttons; each button runs its
 * optional callback and then dismisses the dialog. The passed dismiss listener fires only for
 * other dismissals, such as back press or an outside touch, because each button clears it before
 * dismissing.
 */
package step.tracker.pedometer.stepcounter.google_fit

import android.app.Activity
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.Button
import step.tracker.pedometer.stepcounter.R

class DisconnectGFDialogHelper {
    companion object {
        fun showDialog(activity: Activity,
                       onCancel: (() -> Unit)?,
                       onConfirm: (() -> Unit)?,
                       onDismissListener: DialogInterface.OnDismissListener?) {
            val builder = AlertDialog.Builder(activity)
            val dialogView =
                LayoutInflater.from(activity).inflate(R.layout.disconnect_gf_dialog, null)
            builder.setOnDismissListener(onDismissListener)
            builder.setView(dialogView)
            val dialog = builder.create()
            dialogView.findViewById<Button>(R.id.cancel_btn).setOnClickListener {
                dialog.setOnDismissListener(null)
                onCancel?.invoke()
                dialog.dismiss()
            }
            dialogView.findViewById<Button>(R.id.ok_btn).setOnClickListener {
                dialog.setOnDismissListener(null)
                onConfirm?.invoke()
                dialog.dismiss()
            }
            // Returns without showing when the activity is finishing, so the dialog is never
            // attached to a window that is going away.
            if (activity.isFinishing) return
            dialog.show()
        }
    }
}
