/*
 * Builds a settings screen of notification checkboxes. Each checkbox is bound to a boolean
 * preference in STSettings and mirrored to an analytics flag through bbase.getUsage(). onCreate
 * sets up the title bar, then calls setupCheckBox once per checkbox. setupCheckBox first applies
 * the stored value (default true) and reports it, then installs a listener that saves and reports
 * every change before forwarding to an optional callback. The drink-water and flower-reminder rows
 * are hidden rather than wired when their AbTest or TaskCenterABHelper check returns false.
 */
package step.tracker.pedometer.stepcounter.reform.me

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton

import com.daltedex.business.bbase

import kotlinx.android.synthetic.main.activity_notifications.*

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.activity.STBaseActivity
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper

class NotificationsActivity : STBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)
        title_view.setTitle(R.string.setting_notifications)
        // Records a usage event before closing, so the event is logged even though the screen is
        // being finished.
        title_view.setLeftBtnClickListener {
            bbase.getUsage().recordEvent("notifications_back_click")
            finish()
        }

        // This is the only toggle with a callback: after its preference is saved, turning it on
        // calls STNavigator.openNotification and turning it off calls closeNotification.
        setupCheckBox(cb_current_steps, "notifications_current_steps", true, "notifications_current_steps_state", CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                STNavigator.openNotification(this)
            } else {
                STNavigator.closeNotification(this)
            }
        })
        setupCheckBox(cb_daily_report, "notifications_daily_report", true, "notifications_daily_report_state")
        setupCheckBox(cb_check_in, "notifications_check_in", true, "notifications_check_in_state")
        // When this check is false the checkbox is never bound, so its preference is neither read
        // nor changed and no flag is reported for it.
        if (AbTest.shouldShowDrinkWaterGuide()) {
            setupCheckBox(cb_drink_water, "notifications_drink_water", true, "notifications_drink_water_state")
        } else {
            rl_noti_drink_water.visibility = View.GONE
        }

        if (TaskCenterABHelper.isVariantEnabled()) {
            setupCheckBox(cb_flower_reminder, "notifications_flower_reminder", true, "notifications_flower_reminder_state")
        } else {
            rl_noti_flower_reminder.visibility = View.GONE
        }

        // The "chanllenge" spelling is the stored preference key, so renaming it would make
        // existing users fall back to the default.
        setupCheckBox(cb_challenge_reminder, "notifications_chanllenge_reminder", true, "notifications_chanllenge_reminder_state")

    }

    /**
     * Shows the stored value (an unset key means defaultValue), passes it to bbase.getUsage().a, and
     * saves each later toggle under the same key.
     */
    private fun setupCheckBox(toggle: CheckBox,
                              userProperty: String,
                              defaultValue: Boolean,
                              appflyerEventName: String,
                              changeCallback: CompoundButton.OnCheckedChangeListener? = null) {
        // Example: on a fresh install the key is unset, so getBoolean returns true, the flag is
        // recorded as true and the box starts checked.
        if (STSettings.getInstance().getBoolean(userProperty, defaultValue)) {
            bbase.getUsage().recordEventFlag(appflyerEventName, true)
            toggle.isChecked = true
        } else {
            bbase.getUsage().recordEventFlag(appflyerEventName, false)
            toggle.isChecked = false
        }

        // The listener is attached after the initial isChecked assignment, so restoring the state
        // does not save again, report a second flag or fire the callback.
        toggle.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                bbase.getUsage().recordEventFlag(appflyerEventName, true)
                STSettings.getInstance().saveBoolean(userProperty, true)
            } else {
                bbase.getUsage().recordEventFlag(appflyerEventName, false)
                STSettings.getInstance().saveBoolean(userProperty, false)
            }
            // Runs after saving, so the callback sees the preference already updated.
            changeCallback?.onCheckedChanged(buttonView, isChecked)
        }
    }
}
