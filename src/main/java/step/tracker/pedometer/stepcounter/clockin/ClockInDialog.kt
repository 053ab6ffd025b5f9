/*
 * Observes the host's lifecycle from construction, so the dialog is dismissed when the activity is
 * destroyed. display chooses the texts, the positive label and the recorded event from one window
 * check, records the show through ClockInHelper, then shows the dialog. The positive button opens
 * ClockInDetailActivity, and the negative one marks the dialog closed for the day.
 */
package step.tracker.pedometer.stepcounter.clockin

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.config.UsageConstant

/**
 * The get-up-early prompt: inside the morning window it asks the user to clock in, otherwise to
 * accept the challenge; either way it opens the clock-in page. Closing it keeps it away for the day.
 * It goes away with its activity.
 */
class ClockInDialog(private val activity: AppCompatActivity, private val lifecycle: Lifecycle) : AlertDialog(activity), LifecycleObserver {

    init {
        lifecycle.addObserver(this)
    }

    fun display() {
        // The window is read once, so the texts, the button label and the recorded event all agree
        // even if the window closes while the dialog is open.
        val inWindow = ClockInHelper.isInClockInTimeWindow()
        setTitle(R.string.clock_in_notification_title)
        setMessage(activity.getString(if (inWindow) R.string.clock_in_dialog_desc_1 else R.string.clock_in_dialog_desc_3))
        setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(if (inWindow) R.string.i_am_awake else R.string.accept_challenge)) { _, _ ->
            bbase.getUsage().recordEvent(if (inWindow) UsageConstant.clickClockInDialogIAmAwake else UsageConstant.clickClockInDialogAcceptChallenge)
            activity.startActivity(Intent(activity, ClockInDetailActivity::class.java))
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel)) { _, _ ->
            bbase.getUsage().recordEvent(UsageConstant.clickClockInDialogClose)
            ClockInHelper.markDialogClosedToday()
        }
        // Both are recorded on every display call, before show.
        ClockInHelper.markFirstShowDone()
        ClockInHelper.recordShowTime()
        show()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // The observer is removed first, so no later event reaches this dialog.
        lifecycle.removeObserver(this)
        if (isShowing) {
            dismiss()
        }
    }
}
