/*
 * Drives Google and Facebook sign-in for subclass screens: each flow gets a platform token, logs
 * into the app's own server through STLoginManager and, in parallel, signs into Firebase Auth,
 * whose outcome only feeds an analytics event. Google runs signInGoogle, then onActivityResult,
 * signInWithGoogle, fetchGoogleToken and logInWithPlatform; Facebook runs signInFacebook, the
 * hidden LoginButton's callback, signInWithFacebook, requestFacebookUserInfo and
 * logInWithPlatform. signIn* sets mRequestStartTime and loginPlatform, which every later
 * sendLoginStatus reads. Only the server login result reaches onLoginSucceeded or onLoginFailed.
 */
package step.tracker.pedometer.stepcounter.account

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.daltedex.business.base.BBaseActivity
import com.daltedex.business.bbase
import com.daltedex.tark.serverlocating.ServerLocator
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.callback.LoadCallback
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatform
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatformLoginParam
import step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook.FacebookApi
import step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook.FbUserProfile
import step.tracker.pedometer.stepcounter.utils.NetworkUtil

/**
 * Subclasses call signInGoogle or signInFacebook; any override of onActivityResult must call
 * super, or neither platform's result is handled.
 */
open class BaseLoginActivity : BBaseActivity() {

    companion object {
        /**
         * Event names passed to bbase.getUsage().recordEventWithParams; the first carries the
         * status codes below, the second the Firebase timing.
         */
        private const val EVENT_LOGIN_STATUS = "facebook_google_login_status"
        private const val EVENT_FIREBASE_LOGIN = "login_auth_firebase"
        private const val PLATFORM_GOOGLE = "google"
        private const val PLATFORM_FACEBOOK = "facebook"
        /**
         * Lets onActivityResult tell the Google sign-in result apart from every other result,
         * which is forwarded to the Facebook callbackManager.
         */
        private const val REQUEST_CODE_GOOGLE_SIGN_IN = 9001
        private const val LOG_TAG = "login_fb_google"

        /**
         * Sent as the "status" parameter; the first digit groups the stage: 0 start, 1 Facebook, 2
         * Google, 3 server login.
         */
        private const val STATUS_SIGN_IN_START = "000"
        private const val STATUS_FB_SUCCESS = "100"
        private const val STATUS_FB_CANCEL = "101"
        private const val STATUS_FB_ERROR = "102"
        private const val STATUS_FB_USER_INFO_START = "103"
        private const val STATUS_FB_USER_INFO_SUCCESS = "104"
        private const val STATUS_FB_USER_INFO_FAILED = "105"
        private const val STATUS_GOOGLE_RESULT_SUCCESS = "200"
        private const val STATUS_GOOGLE_NO_TASK = "201"
        private const val STATUS_GOOGLE_ACCOUNT_NULL = "202"
        private const val STATUS_GOOGLE_API_EXCEPTION = "203"
        private const val STATUS_GOOGLE_TOKEN_START = "204"
        private const val STATUS_GOOGLE_TOKEN_RECEIVED = "205"
        private const val STATUS_GOOGLE_TOKEN_FAILED = "206"
        private const val STATUS_LOGIN_START = "300"
        private const val STATUS_LOGIN_SUCCESS = "301"
        private const val STATUS_LOGIN_FAILED = "302"
    }

    /**
     * Both auth objects stay null until onCreate, so signInGoogle does nothing if called earlier.
     */
    private var firebaseAuth: FirebaseAuth? = null
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * The LoginButton is not attached to any layout here; it exists only so signInFacebook can
     * trigger its login and route the result to callbackManager.
     */
    private var callbackManager: CallbackManager? = null
    private var fbLoginButton: LoginButton? = null
    /**
     * Epoch milliseconds at the latest sign-in start; while it is 0, sendLoginStatus would report
     * the current epoch time as elapsed time.
     */
    private var mRequestStartTime: Long = 0

    /**
     * Empty until a sign-in starts; reported as the "type" of every status event.
     */
    private var loginPlatform = ""

    /**
     * Created lazily on first show, once the activity exists as a Context.
     */
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(this)
    }

    // Called after the login completed successfully; subclasses override.
    open fun onLoginSucceeded() {

    }

    // Called after the login failed; subclasses override.
    open fun onLoginFailed() {

    }

    /**
     * callbackManager must exist before registerCallback uses it, and the Google client and
     * Firebase instance must be ready before either sign-in method is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        callbackManager = CallbackManager.Factory.create()
        fbLoginButton = LoginButton(this)
        fbLoginButton?.let {
            // Asks Facebook for the email and public profile used to fill the server login
            // parameters.
            it.setReadPermissions("email", "public_profile")
            it.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult?) {
                    sendLoginStatus(STATUS_FB_SUCCESS)

                    // A null result records the success status but starts nothing else, and no
                    // progress dialog is open yet at this point.
                    if (result != null) {
                        if (result.accessToken != null) {
                            bbase.logDebug(LOG_TAG, "fb registerCallback onSuccess")
                            signInWithFacebook(result.accessToken)
                        } else {
                            bbase.logDebug(LOG_TAG, "fb registerCallback onSuccess, but accessToken is null")
                        }
                    }
                }

                override fun onCancel() {
                    bbase.logDebug(LOG_TAG, "fb registerCallback onCancel")
                    sendLoginStatus(STATUS_FB_CANCEL)
                }

                override fun onError(error: FacebookException) {
                    bbase.logDebug(LOG_TAG, "fb registerCallback onError, e : $error")
                    sendLoginStatus(STATUS_FB_ERROR, error)
                    // Facebook failures show a toast but do not call onLoginFailed.
                    showLoginFailedToast()
                }
            })
        }

        // requestIdToken makes account.idToken available for the Firebase credential in
        // signInWithGoogle; requestEmail adds the email copied into the login parameters.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_id_token))
            .requestEmail()
            .build()
        firebaseAuth = FirebaseAuth.getInstance()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * Signs out of Firebase before launching Google's picker, so the later credential sign-in
     * starts without a previous Firebase user.
     */
    fun signInGoogle() {
        googleSignInClient?.let {
            bbase.logDebug(LOG_TAG, "google signInGoogle")
            mRequestStartTime = System.currentTimeMillis()
            loginPlatform = PLATFORM_GOOGLE
            sendLoginStatus(STATUS_SIGN_IN_START)
            signOutFirebaseAuth()
            val signInIntent = it.signInIntent
            // The chosen account returns to onActivityResult under REQUEST_CODE_GOOGLE_SIGN_IN.
            startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN)
        }
    }

    fun signInFacebook() {
        bbase.logDebug(LOG_TAG, "fb signInFacebook")
        mRequestStartTime = System.currentTimeMillis()
        loginPlatform = PLATFORM_FACEBOOK
        sendLoginStatus(STATUS_SIGN_IN_START)
        signOutFirebaseAuth()
        // performClick starts the Facebook login; its result arrives in onActivityResult and is
        // forwarded to the callback registered in onCreate.
        fbLoginButton?.performClick()
    }

    private fun showProgressDialog() {
        progressDialog.setMessage(getString(R.string.loading))
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    /**
     * Only dismisses when the dialog is showing and the activity is not finishing, so repeated
     * calls from several failure paths do nothing extra.
     */
    private fun dismissProgressDialog() {
        if (progressDialog.isShowing && !isFinishing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Uses FirebaseAuth.getInstance() directly, so it works even before the firebaseAuth field is
     * set.
     */
    private fun signOutFirebaseAuth() {
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * runOnUiThread lets any callback show the toast; the application context keeps it independent
     * of this activity.
     */
    private fun showLoginFailedToast() {
        runOnUiThread {
            Toast.makeText(bbase.getApplication(), getString(R.string.login_failed), Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun showLoginSuccessToast() {
        runOnUiThread {
            Toast.makeText(bbase.getApplication(), getString(R.string.login_success), Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * The last step of both flows and the only place that calls the subclass hooks; both outcomes
     * also close the progress dialog opened earlier.
     */
    private fun logInWithPlatform(thirdPlatform: ThirdPlatform, param: ThirdPlatformLoginParam, access_token:String) {
        bbase.logDebug(LOG_TAG, "logInSteps")
        sendLoginStatus(STATUS_LOGIN_START)
        STLoginManager.getInstance().loginWithThirdPlatform(access_token,thirdPlatform, param, object : LoadCallback<LoginUserInfo> {
            override fun onLoaded(loginUserInfo: LoginUserInfo) {
                bbase.logDebug(LOG_TAG, "logInSteps onSuccess")
                sendLoginStatus(STATUS_LOGIN_SUCCESS)
                showLoginSuccessToast()
                dismissProgressDialog()
                onLoginSucceeded()
            }

            override fun onError(e: Exception) {
                bbase.logDebug(LOG_TAG, "logInSteps onFailed, e : $e")
                sendLoginStatus(STATUS_LOGIN_FAILED, e)
                e.printStackTrace()
                showLoginFailedToast()
                dismissProgressDialog()
                onLoginFailed()
            }
        })
    }

    /**
     * Starts two independent async branches: the profile request that leads to the server login,
     * and a Firebase sign-in that is only timed. The Firebase result touches neither the dialog
     * nor the hooks.
     */
    private fun signInWithFacebook(token: AccessToken) {
        showProgressDialog()
        requestFacebookUserInfo(token)
        // Taken after the profile request starts, so only the Firebase call is timed; e.g. start
        // 1000 ms and completion 1350 ms report 350.
        val fetchStartTime = System.currentTimeMillis()
        val credential = FacebookAuthProvider.getCredential(token.token)
        bbase.logDebug(LOG_TAG, "fb signInWithCredential")
        // Passing this as the activity ties the listener to the activity's lifecycle, so it is
        // dropped when the activity stops.
        firebaseAuth?.signInWithCredential(credential)
            ?.addOnCompleteListener(this, object : OnCompleteListener<AuthResult> {
                override fun onComplete(task: Task<AuthResult>) {
                    val fetchEndTime = System.currentTimeMillis()
                    if (task.isSuccessful) {
                        bbase.logDebug(LOG_TAG, "fb signInWithCredential, isSuccessful true")
                        sendFirebaseLoginEvent(PLATFORM_FACEBOOK,true, fetchEndTime - fetchStartTime)
                    } else {
                        bbase.logDebug(LOG_TAG, "fb signInWithCredential, isSuccessful false")
                        sendFirebaseLoginEvent(PLATFORM_FACEBOOK,false, fetchEndTime - fetchStartTime)
                    }
                }

            })
    }

    /**
     * On success the profile fills a fresh ThirdPlatformLoginParam, sent with the Facebook token
     * string; on failure no server login happens and onLoginFailed is not called.
     */
    private fun requestFacebookUserInfo(token: AccessToken) {
        bbase.logDebug(LOG_TAG, "fb requestCurrentUserInfo")
        sendLoginStatus(STATUS_FB_USER_INFO_START)
        getFacebookApi().fetchUserProfile(object : LoadCallback<FbUserProfile> {
            override fun onLoaded(fbUserProfile: FbUserProfile) {
                bbase.logDebug(LOG_TAG, "fb requestCurrentUserInfo onSuccess")
                sendLoginStatus(STATUS_FB_USER_INFO_SUCCESS)
                val loginParam = ThirdPlatformLoginParam()
                loginParam.copyFrom(fbUserProfile)
                logInWithPlatform(ThirdPlatform.FaceBook, loginParam, token.token)
            }

            override fun onError(e: Exception) {
                bbase.logDebug(LOG_TAG, "fb requestCurrentUserInfo onFailed, e : $e")
                sendLoginStatus(STATUS_FB_USER_INFO_FAILED, e)
                e.printStackTrace()
                showLoginFailedToast()
                dismissProgressDialog()
            }
        })
    }

    private fun getFacebookApi(): FacebookApi {
        return STLoginManager.getInstance().facebookApi
    }

    /**
     * Each path that ends in failure closes the dialog shown here; a null task only records a
     * status and leaves the dialog open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            bbase.logDebug(LOG_TAG, "google onActivityResult")
            showProgressDialog()
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            if (task == null) {
                sendLoginStatus(STATUS_GOOGLE_NO_TASK)
            }
            if (task != null) {
                try {
                    bbase.logDebug(LOG_TAG, "google getResult")
                    // getResult rethrows the sign-in failure as ApiException, which is handled by
                    // the catch below.
                    val account = task.getResult(ApiException::class.java)
                    if (account != null) {
                        bbase.logDebug(LOG_TAG, "google getResult success")
                        sendLoginStatus(STATUS_GOOGLE_RESULT_SUCCESS)
                        signInWithGoogle(account)
                    } else {
                        bbase.logDebug(LOG_TAG, "google getResult, but account is null")
                        sendLoginStatus(STATUS_GOOGLE_ACCOUNT_NULL)
                        showLoginFailedToast()
                        dismissProgressDialog()
                    }
                } catch (e: ApiException) {
                    bbase.logDebug(LOG_TAG, "google ApiException, e : $e")
                    sendLoginStatus(STATUS_GOOGLE_API_EXCEPTION, e)
                    showLoginFailedToast()
                    dismissProgressDialog()
                }
            }
        } else {
            // Every other request code goes to the Facebook callbackManager, which dispatches to
            // the callback registered in onCreate.
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Does nothing for a null account. The server token is fetched in the background first, then
     * the idToken requested in onCreate is used for the Firebase credential.
     */
    private fun signInWithGoogle(account: GoogleSignInAccount?) {
        account?.let {
            val loginParam = ThirdPlatformLoginParam()
            loginParam.copyFrom(it)
            fetchGoogleToken(it, loginParam)
            val fetchStartTime = System.currentTimeMillis()
            val credential = GoogleAuthProvider.getCredential(it.idToken, null)
            bbase.logDebug(LOG_TAG, "google signInWithCredential")
            firebaseAuth?.signInWithCredential(credential)
                ?.addOnCompleteListener(this, object : OnCompleteListener<AuthResult> {

                    override fun onComplete(task: Task<AuthResult>) {
                        val fetchEndTime = System.currentTimeMillis()
                        if (task.isSuccessful) {
                            bbase.logDebug(LOG_TAG, "google signInWithCredential, isSuccessful true")
                            sendFirebaseLoginEvent(PLATFORM_GOOGLE,true, fetchEndTime - fetchStartTime)
                        } else {
                            bbase.logDebug(LOG_TAG, "google signInWithCredential, isSuccessful false")
                            sendFirebaseLoginEvent(PLATFORM_GOOGLE, false, fetchEndTime - fetchStartTime)
                        }
                    }


                })
        }
    }

    /**
     * GoogleAuthUtil.getToken blocks, so it runs on the io scheduler, while results are observed
     * on the main thread where the server login, toasts and dialog are handled. Observable.just
     * emits one account, so onNext runs at most once before onComplete.
     */
    private fun fetchGoogleToken(account: GoogleSignInAccount, param: ThirdPlatformLoginParam) {
        bbase.logDebug(LOG_TAG, "google fetchGoogleToken")
        sendLoginStatus(STATUS_GOOGLE_TOKEN_START)
        var disposable: Disposable? = null
        Observable.just(account)
            .map { acc ->
                bbase.logDebug(LOG_TAG, "google fetchGoogleToken GoogleAuthUtil.getToken")
                // Requests an OAuth token for the scope in R.string.google_oauth2_scope; an
                // exception thrown here arrives in onError.
                GoogleAuthUtil.getToken(this@BaseLoginActivity, acc.account, getString(R.string.google_oauth2_scope))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    bbase.logDebug(LOG_TAG, "google fetchGoogleToken onSubscribe")
                    disposable = d
                }

                override fun onNext(s: String) {
                    bbase.logDebug(LOG_TAG, "google fetchGoogleToken onNext")
                    sendLoginStatus(STATUS_GOOGLE_TOKEN_RECEIVED)
                    logInWithPlatform(ThirdPlatform.Google, param, s)
                }

                override fun onError(e: Throwable) {
                    bbase.logDebug(LOG_TAG, "google fetchGoogleToken onError, e : $e")
                    // The Throwable is wrapped because sendLoginStatus accepts only an Exception.
                    sendLoginStatus(STATUS_GOOGLE_TOKEN_FAILED, Exception(e))
                    showLoginFailedToast()
                    dismissProgressDialog()
                }

                override fun onComplete() {
                    bbase.logDebug(LOG_TAG, "google fetchGoogleToken onComplete")
                    // Disposes the kept subscription once the single token has been delivered.
                    if (disposable != null && !disposable!!.isDisposed) {
                        disposable!!.dispose()
                    }
                }

            })
    }

    /**
     * time is measured from the current sign-in's start; e.g. a start at 10000 ms and a status at
     * 12500 ms give 2500.
     */
    private fun sendLoginStatus(state: String, e: Exception? = null) {
        val ext: MutableMap<String, Any> = HashMap()
        ext["status"] = state
        ext["type"] = loginPlatform
        ext["time"] = System.currentTimeMillis() - mRequestStartTime
        if (e != null) {
            // buildErrorMessage returns non-null for every input: a null message becomes "unknown
            // error".
            ext["error"] = buildErrorMessage(e.message)!!
        }
        ext["net_status"] = NetworkUtil.isNetworkAvailable(this)

        bbase.getUsage().recordEventWithParams(EVENT_LOGIN_STATUS, ext)
    }

    /**
     * Truncates to 50 characters and prefixes the server region; e.g. an 80-character message
     * keeps its first 50 characters and becomes "region:<region> " plus those characters.
     */
    private fun buildErrorMessage(msg: String?): String? {
        var eMsg:String? = msg
        if (msg != null && msg.length > 50) {
            eMsg = msg.substring(0, 50)
        } else if (msg == null) {
            eMsg = "unknown error"
        }

        if (!TextUtils.isEmpty(eMsg)) {
            eMsg = "region:" + getServerRegion().toString() + " " + eMsg
        }
        return eMsg
    }

    private fun getServerRegion(): Int {
        // The region number from ServerLocator is included in error text only.
        return ServerLocator.detectRegion(true)
    }

    /**
     * Records Firebase sign-in result and duration; a null type is sent as an empty string.
     */
    private fun sendFirebaseLoginEvent(type: String?, isSuccessful: Boolean, responseTime: Long) {
        val ext: MutableMap<String?, Any> =
            HashMap()
        ext["type"] = type ?: ""
        ext["response"] = isSuccessful
        ext["time"] = responseTime
        bbase.getUsage().recordEventWithParams(EVENT_FIREBASE_LOGIN, ext)
    }

}
