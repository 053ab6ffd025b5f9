/*
 * Shows the sign-in screen, choosing a layout with or without the Facebook button by remote
 * config, and starts signInFacebook or signInGoogle from the clicked button. handleLoginIntent
 * reads the launch extras before any listener is wired, so fromSource is already set when the
 * "stepgame" or "RunningGPS" analytics branches check it. Both overridden login callbacks finish
 * the activity, but only success sets RESULT_LOGIN_OK, posts a login-state event and starts a data
 * sync.
 */
package step.tracker.pedometer.stepcounter.activity

import android.os.Bundle
import android.support.constraint.Group
import android.text.TextUtils
import android.view.View
import com.daltedex.business.bbase
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.account.BaseLoginActivity
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.EncourageHelp
import step.tracker.pedometer.stepcounter.data.dao.http.LoginDataRecordHelper
import step.tracker.pedometer.stepcounter.reform.running.GPSRunDataRecordHelper
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameOptRecordHelper
import step.tracker.pedometer.stepcounter.service.DataSyncService
import step.tracker.pedometer.stepcounter.utils.AppUtils
import step.tracker.pedometer.stepcounter.utils.RemoteConfigHelper

class LoginActivity : BaseLoginActivity() {

    companion object {
        const val LOGIN_DIALOG_EXTRA_KEY = "TYPE_LOGIN_DIALOG"
        const val LOGIN_DIALOG_DEFAULT_TYPE = 4098
        /**
         * Result code set only on successful sign-in; the close button and failure finish without
         * it.
         */
        const val RESULT_LOGIN_OK = 200

        const val GOOGLE_LOGIN_TYPE = "google"
        const val FACEBOOK_LOGIN_TYPE = "facebook"

        private var loginDialogType = LOGIN_DIALOG_DEFAULT_TYPE
    }

    /**
     * These lazy views resolve on first access, so they must be read only after setContentView;
     * read earlier, findViewById gives null and the lazy keeps it.
     */
    private val firstLoginGroup by lazy {
        findViewById<Group>(R.id.first_login_group)
    }

    /**
     * When the inflated layout has no view with this id, findViewById returns null and the safe
     * call below attaches no listener.
     */
    private val facebookLoginBtn: View? by lazy {
        findViewById<View>(R.id.facebook_login_btn)
    }

    private val googleLoginBtn: View by lazy {
        findViewById<View>(R.id.google_login_btn)
    }

    private val closeBtn: View by lazy {
        findViewById<View>(R.id.close_btn)
    }

    /**
     * Launch source from the intent extra; it stays empty when the extra is absent.
     */
    var fromSource: String? = ""
    var loginType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (RemoteConfigHelper.isFbLoginEnabled()) {
            setContentView(R.layout.activity_common_login)
        } else {
            setContentView(R.layout.activity_common_login_only_google)
        }

        if (AppUtils.isFirstLoginDevice()) {
            firstLoginGroup.visibility = View.VISIBLE
        } else {
            firstLoginGroup.visibility = View.GONE
        }

        // Called before the click listeners are set, so each click already knows fromSource when
        // it logs.
        handleLoginIntent()

        facebookLoginBtn?.setOnClickListener {
            LoginDataRecordHelper.logThirdPartyRequest(FACEBOOK_LOGIN_TYPE)
            if ("stepgame" == fromSource) {
                StepGameOptRecordHelper.logLoginPopup("click", FACEBOOK_LOGIN_TYPE, "")
            }
            loginType = FACEBOOK_LOGIN_TYPE
            signInFacebook()
        }

        googleLoginBtn.setOnClickListener {
            LoginDataRecordHelper.logThirdPartyRequest(GOOGLE_LOGIN_TYPE)
            if ("stepgame" == fromSource) {
                StepGameOptRecordHelper.logLoginPopup("click", GOOGLE_LOGIN_TYPE, "")
            }
            loginType = GOOGLE_LOGIN_TYPE
            signInGoogle()
        }

        closeBtn.setOnClickListener {
            finish()
        }

        // Outside taps do not end the activity; it ends through the close button or a login
        // callback.
        setFinishOnTouchOutside(false)

        StepGameOptRecordHelper.logLoginPopup("pv", "", "")
    }

    private fun handleLoginIntent() {
        if (intent != null) {
            loginDialogType = intent.getIntExtra(LOGIN_DIALOG_EXTRA_KEY, LOGIN_DIALOG_DEFAULT_TYPE)
            if (intent.hasExtra("LOGIN_FROM_SOURCE")) {
                // A present but null extra becomes an empty string, so fromSource is not null
                // after this line.
                fromSource = intent.getStringExtra("LOGIN_FROM_SOURCE") ?: ""

                if ("stepgame" == fromSource) {
                    StepGameOptRecordHelper.logLoginPopup("pv", "show", "")
                }

                fromSource?.let { LoginDataRecordHelper.logUserInfoRequest(it) }
                if (!TextUtils.isEmpty(fromSource) && "RunningGPS" == fromSource) {
                    GPSRunDataRecordHelper.reportRunLogin("loginPv")
                }
            }
        }
    }

    /**
     * setResult must run before finish for the caller to receive RESULT_LOGIN_OK, and clearing the
     * first-login flag hides the first-login group on the next launch.
     */
    override fun onLoginSucceeded() {
        super.onLoginSucceeded()

        // 事件分发
        EventBus.getDefault().post(MessageEvent.LOGIN_STATE_CHANGED)

        EncourageHelp.getInstance().bindInviterIfNeeded()

        DataSyncService.startSync(bbase.getApplication())

        AppUtils.markNotFirstLoginDevice()

        setResult(RESULT_LOGIN_OK)

        if ("stepgame" == fromSource) {
            StepGameOptRecordHelper.logLoginPopup("res_login_success", loginType, "")
        }

        finish()
    }

    /**
     * Finishes without setResult, so the caller gets the default canceled result.
     */
    override fun onLoginFailed() {
        super.onLoginFailed()
        finish()
    }

}
