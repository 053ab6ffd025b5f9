/*
 * Shows the login step of the guide flow, with Google sign-in and, when remote config allows,
 * Facebook sign-in, and reports each user action to GuideRecorder. onCreate wires the buttons and
 * builds the linked policy text. Sign-in runs in BaseLoginActivity, which calls back
 * onLoginSucceeded or onLoginFailed. The button handlers end in finish, returning RESULT_OK on
 * skip, later or success, and RESULT_CANCELED from the top back button.
 */
package step.tracker.pedometer.stepcounter.user_introduce

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.daltedex.business.bbase
import com.daltedex.tark.privacy.PrivacyPolicyHelper

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.account.BaseLoginActivity
import step.tracker.pedometer.stepcounter.data.EncourageHelp
import step.tracker.pedometer.stepcounter.service.DataSyncService
import step.tracker.pedometer.stepcounter.utils.AppUtils
import step.tracker.pedometer.stepcounter.utils.RemoteConfigHelper
import step.tracker.pedometer.stepcounter.widget.IconTitleBtn

class GuideLoginActivity : BaseLoginActivity() {

    /**
     * Empty until a login button is tapped, and the login callbacks report whatever value it holds
     * at that point.
     */
    private var loginSource = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_login)

        val pageIndicatorTv = findViewById<TextView>(R.id.pageIndicatorTv)
        // The text comes from the extra put by start. If the extra is absent it is null, and the
        // indicator shows no text.
        pageIndicatorTv.text = intent.getCharSequenceExtra(ARG_PAGE_INDICATOR_KEY)

        // The Facebook button's visibility follows remote config, and the shown or hidden state is
        // recorded in both branches.
        if (RemoteConfigHelper.isFbLoginEnabled()) {
            GuideRecorder.recordFbShow(true)
            findViewById<IconTitleBtn>(R.id.fbLoginBtn).visibility = View.VISIBLE
        } else {
            findViewById<IconTitleBtn>(R.id.fbLoginBtn).visibility = View.GONE
            GuideRecorder.recordFbShow(false)
        }

        // Skip and later differ only in the event recorded, and both report RESULT_OK to the
        // caller.
        findViewById<TextView>(R.id.skipBtn).setOnClickListener {
            GuideRecorder.recordSkip(currentPageName)
            setResult(Activity.RESULT_OK)
            finish()
        }

        findViewById<TextView>(R.id.laterTv).setOnClickListener {
            GuideRecorder.recordLater(currentPageName)
            setResult(Activity.RESULT_OK)
            finish()
        }

        // Unlike skip and later, this button returns RESULT_CANCELED, so the caller can tell that
        // the user went back.
        findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            GuideRecorder.recordAppBack(currentPageName)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        findViewById<IconTitleBtn>(R.id.googleLoginBtn).setOnClickListener {
            GuideRecorder.recordGoogleLoginClick()
            loginSource = "google"
            signInGoogle()
        }

        findViewById<IconTitleBtn>(R.id.fbLoginBtn).setOnClickListener {
            GuideRecorder.recordFbLoginClick()
            loginSource = "facebook"
            signInFacebook()
        }

        GuideRecorder.recordPageShow(currentPageName)

        showProgressDialog()
    }

    private fun showProgressDialog() {
        val privacyHold = getString(R.string.privacy_policy)
        val userAgreementHold = getString(R.string.terms_and_conditions)
        val hintText = getString(R.string.guide_login_msg, privacyHold, userAgreementHold)
        val span = SpannableString(hintText)
        // Both labels must occur in the formatted message, because indexOf returns -1 otherwise
        // and setSpan would reject the range. Only the first match of each label is linked. For
        // example, a 14-character label found at index 20 gets a span from 20 to 34.
        val privacyStart = hintText.indexOf(privacyHold)
        val privacyEnd = privacyStart + privacyHold.length
        val agreementStart = hintText.indexOf(userAgreementHold)
        val agreementEnd = agreementStart + userAgreementHold.length

        val privacyPolicyHelper = PrivacyPolicyHelper.getInstance(this)
        val privacyPolicyLink = privacyPolicyHelper.getPrivacyPolicyUrl()
        span.setSpan(URLSpan(privacyPolicyLink), privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val userAgreementLink = privacyPolicyHelper.getUserAgreementUrl()
        span.setSpan(URLSpan(userAgreementLink), agreementStart, agreementEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.loginTint).text = span
        // Without LinkMovementMethod the URLSpans would be drawn, but tapping them would not open
        // the links.
        findViewById<TextView>(R.id.loginTint).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun finish() {
        super.finish()
        // Passing 0, 0 turns off the exit animation for every finish call on this screen.
        overridePendingTransition(0, 0)
    }

    override fun onLoginSucceeded() {
        // After the base handling, this binds any inviter, marks the device and starts a data sync
        // on the application context. It then records the provider and closes with RESULT_OK.
        super.onLoginSucceeded()
        EncourageHelp.getInstance().bindInviterIfNeeded()
        AppUtils.markNotFirstLoginDevice()
        DataSyncService.startSync(bbase.getApplication())
        GuideRecorder.recordLoginSucceed(loginSource)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onLoginFailed() {
        super.onLoginFailed()
        // The screen stays open after a failure.
        GuideRecorder.recordLoginFailed(loginSource)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        GuideRecorder.recordSysBack(currentPageName)
    }

    companion object {
        private const val ARG_PAGE_INDICATOR_KEY = "arg_page_indicator"
        private val pageName = GuideRecorder.PageName.LOGIN_PAGE

        /**
         * Always resolves to LOGIN_PAGE, so every recorder call on this screen uses that page.
         */
        private val currentPageName: GuideRecorder.PageName
            get() = pageName

        /**
         * 启动登录引导页
         *
         * @param activity                activity
         * @param requestCode             请求码
         * @param pageIndicatorString  页面指示器文本
         */
        fun start(
                activity: Activity,
                requestCode: Int,
                pageIndicatorString: CharSequence
        ) {
            val intent = Intent(activity, GuideLoginActivity::class.java)
            intent.putExtra(ARG_PAGE_INDICATOR_KEY, pageIndicatorString)
            // The result this screen sets is delivered back to the caller with this requestCode.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
