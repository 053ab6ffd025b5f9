/*
 * Shows a non-closable dialog that offers Google or Facebook sign-in, with the Facebook button
 * shown only when remote config enables it. Each tap logs the chosen provider and records it in
 * state. On success it logs that provider, notifies listeners, binds an inviter, starts a data
 * sync, marks the device, and finishes with result 200. On failure it just finishes.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.daltedex.business.bbase
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.account.BaseLoginActivity
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.EncourageHelp
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameOptRecordHelper
import step.tracker.pedometer.stepcounter.service.DataSyncService
import step.tracker.pedometer.stepcounter.utils.AppUtils
import step.tracker.pedometer.stepcounter.utils.RemoteConfigHelper
import step.tracker.pedometer.stepcounter.widget.view.ClickAlphaChangeTextView

class NewbieRewardHintDialogActivity : BaseLoginActivity() {

    /**
     * The provider last tapped; it stays empty if a login result arrives without a tap.
     */
    private var state = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newbie_reward_hint_dialog)
        // The button is hidden with GONE, not INVISIBLE, so it takes no space when disabled.
        if (RemoteConfigHelper.isFbLoginEnabled()) {
            findViewById<ClickAlphaChangeTextView>(R.id.facebook_login).visibility = View.VISIBLE
        } else {
            findViewById<ClickAlphaChangeTextView>(R.id.facebook_login).visibility = View.GONE
        }

        findViewById<ClickAlphaChangeTextView>(R.id.google_login).setOnClickListener {
            signInGoogle()
            // State is set after sign-in starts, so the success log depends on the result arriving
            // after this line.
            state = "google"

            StepGameOptRecordHelper.logPrizeLoginPopup("google", "click")
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }

        findViewById<ClickAlphaChangeTextView>(R.id.facebook_login).setOnClickListener {
            signInFacebook()
            state = "facebook"

            StepGameOptRecordHelper.logPrizeLoginPopup("facebook", "click")
        }
        // Touches outside do not close it; only the close icon or a login result does.
        setFinishOnTouchOutside(false)
        // The impression passes "pv" first and an empty action, whereas the click logs pass the
        // provider first.
        StepGameOptRecordHelper.logPrizeLoginPopup("pv", "")
    }

    override fun onLoginSucceeded() {
        super.onLoginSucceeded()
        StepGameOptRecordHelper.logPrizeLoginPopup(state, "res_login_success")
        EventBus.getDefault().post(MessageEvent.LOGIN_STATE_CHANGED)
        EncourageHelp.getInstance().bindInviterIfNeeded()
        DataSyncService.startSync(bbase.getApplication())
        AppUtils.markNotFirstLoginDevice()
        // The result is set before finish() so the caller receives 200.
        setResult(200)
        finish()
    }

    override fun onLoginFailed() {
        super.onLoginFailed()
        // No result code is set here, unlike the success path.
        finish()
    }
}
