/*
 * Wraps Google Fit access for step counting: it checks network and Play Services, asks for
 * step-count permissions, reads today's step total and disconnects. The permission request and the
 * authorization check both build the same FitnessOptions, with the cumulative and delta step
 * types, and use the last signed-in Google account. Results go back through Callback or
 * GoogleFitStepCallback, and auth and sign-out outcomes are recorded through GFRecorder.
 * Disconnecting runs disableFit first and then signOut. Reading steps reports -1 on failure and 0
 * when today has no data point.
 */
package step.tracker.pedometer.stepcounter.google_fit

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import com.daltedex.business.bbase
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.tasks.OnSuccessListener
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.utils.ToastUtils
import step.tracker.pedometer.stepcounter.utils.NetworkUtil

object GoogleFitMgr {
    private val TAG = "GoogleFitMgr"


    interface Callback {
        fun onResult(result: Boolean)
    }

    interface GoogleFitStepCallback {
        fun onResult(steps: Int)
    }

    /**
     * Reports true at once only when the account already holds the permissions. Otherwise it
     * starts the permission flow and never calls cb, so the outcome has to be picked up from the
     * activity result for requestCode. The network and Play Services checks run first, and each
     * failure reports false and is recorded with a reason.
     */
    fun requestGoogleFit(activity: Activity, requestCode: Int, cb: Callback?, from: GFRecorder.RequestGoogleFitFrom) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtils.showToast(R.string.plz_check_network_connection)
            cb?.onResult(false)
            GFRecorder.recordAuth(false, "no_net", from)
            return
        }

        if (!isPlayServicesAvailable(activity)) {
            ToastUtils.showToast(R.string.google_fit_setting_error_msg)
            cb?.onResult(false)
            GFRecorder.recordAuth(false, "service not available", from)
            return
        }

        val fitnessOptions = buildFitnessOptions()
        val account = getLastAccount(activity)
        if (!GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            requestPermissions(
                activity,
                requestCode,
                fitnessOptions,
                account
            )
        } else {
            cb?.onResult(true)
            GFRecorder.recordAuth(true, null, from)
        }
    }

    private fun requestPermissions(
        activity: Activity,
        requestCode: Int,
        fitnessOptions: FitnessOptions,
        account: GoogleSignInAccount?
    ) {
        GoogleSignIn.requestPermissions(
            activity,
            requestCode,
            account,
            fitnessOptions
        )
    }

    /**
     * requestGoogleFit and isFitAuthorized both compare permissions against this set, so a data
     * type added here changes both checks.
     */
    private fun buildFitnessOptions(): FitnessOptions {
        return FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .build()
    }

    /**
     * A null context returns without calling cb. A missing account counts as already disconnected
     * and reports true without calling any Google API.
     */
    fun disconnectToGF(context: Context?, cb: Callback?) {
        if (context == null) return

        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.plz_check_network_connection)
            cb?.onResult(false)
            return
        }

        val account = getLastAccount(context)
        if (account == null) {
            cb?.onResult(true)
            return
        }

        val client = Fitness.getConfigClient(context, account)
        client.disableFit().apply {
            addOnSuccessListener {
                handleDisconnectSuccess(
                    context,
                    cb
                )
            }
            // A failed disableFit still signs the account out.
            addOnFailureListener { err ->
                GFRecorder.recordAuthOut(
                    false,
                    err.message
                )
                bbase.logError(TAG, "google fit auth out failed")
                ToastUtils.showToast("log out failed")
                cb?.onResult(false)
                // signOut gets a null callback here because cb has already been given false, so
                // the caller hears only once.
                signOut(context, null)
            }
        }

    }

    /**
     * Passing cb on to signOut means the caller's result waits for the sign-out. A sign-out
     * failure then reports false even though disableFit succeeded.
     */
    private fun handleDisconnectSuccess(
        context: Context,
        cb: Callback?
    ) {
        signOut(context, cb)
        GFRecorder.recordAuthOut(true, null)
        bbase.logDebug(TAG, "google fit auth out succeed")
    }


    private fun signOut(context: Context, cb: Callback?) {
        val client = GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN)
        client.signOut().apply {
            addOnSuccessListener {
                handleSignOutSuccess(
                    cb
                )
            }
            addOnFailureListener { err ->
                bbase.logError(TAG, "google fit account out failed")
                ToastUtils.showToast("log out failed")
                GFRecorder.recordAccountOut(
                    false,
                    err.message
                )
                cb?.onResult(false)
            }
        }
    }

    private fun handleSignOutSuccess(cb: Callback?) {
        bbase.logDebug(TAG, "google fit account out succeed")
        GFRecorder.recordAccountOut(true, null)
        cb?.onResult(true)
    }

    private fun getLastAccount(context: Context): GoogleSignInAccount? {
        return GoogleSignIn.getLastSignedInAccount(context)
    }

    /**
     * -1 means a null context, no authorization, no account, a failed query or an exception. 0 is
     * a real reading.
     */
    fun readGoogleFitSteps(activity: Context?, cb: GoogleFitStepCallback?) {
        if (activity == null || !isFitAuthorized(activity)) {
            cb?.onResult(-1)
            return
        }


        // The account is looked up again because isFitAuthorized returns only a Boolean, and a
        // null here also reports -1.
        val account: GoogleSignInAccount = getLastAccount(activity)
            ?: run {
                cb?.onResult(-1)
                return
            }

        val client = Fitness.getHistoryClient(activity, account)
        // readDailyTotal sums today's delta step samples into one DataSet.
        val task = client.readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA)
        task.addOnSuccessListener(OnSuccessListener { dataSet: DataSet ->
            handleSteps(dataSet, cb)
        }).addOnFailureListener { e ->
            bbase.logError(TAG, "There was a problem getting the step count. $e")
            cb?.onResult(-1)
        }
    }

    private fun handleSteps(dataSet: DataSet, cb: GoogleFitStepCallback?) {
        try {
            // Only the first data point is read. An empty set falls back to 0, so a day with no
            // recorded steps gives 0, not -1.
            val totalSteps =
                dataSet.dataPoints.getOrNull(0)?.getValue(Field.FIELD_STEPS)?.asInt() ?: 0
            bbase.logDebug(TAG, "google fit today steps: $totalSteps")
            cb?.onResult(totalSteps)
        } catch (e: RuntimeException) {
            cb?.onResult(-1)
            GFRecorder.recordException("read_step", e)
        }

    }

    /**
     * Returns false for a null context or when no account is signed in, before the permissions are
     * checked.
     */
    fun isFitAuthorized(context: Context?): Boolean {
        if (context == null) return false
        val account = getLastAccount(context)
        val fitnessOptions = buildFitnessOptions()
        return account != null && GoogleSignIn.hasPermissions(
            account,
            fitnessOptions
        )
    }


    /**
     * Any result other than ConnectionResult.SUCCESS, including an update being required or in
     * progress, counts as unavailable.
     */
    fun isPlayServicesAvailable(mContext: Context): Boolean {
        return GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS
    }

    /**
     * Returns the client library's compile-time constant, not the version of the installed Play
     * Services package.
     */
    fun getPlayServicesVersionCode(): Int = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE

    /**
     * Reads the installed package's versionName and falls back to "unknow" when the package is not
     * installed.
     */
    fun getPlayServicesVersionName(context: Context): String {
        return try {
            val pm = context.packageManager
            pm.getPackageInfo("com.google.android.gms", 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "unknow"
        }
    }

    /*
     *            0 ServiceSuccess
     *            1 ServiceMissing
     *            2 ServiceVersionUpdateRequired
     *            3 ServiceDisabled
     *            9 ServiceInvalid
     *            18 ServiceUpdating
     */
    fun getPlayServicesStatus(app: Application): String {
        // Maps the six listed codes to lowercase labels, and any other code gives "unknown".
        return when (queryPlayServices(app)) {
            ConnectionResult.SUCCESS -> "success"
            ConnectionResult.SERVICE_MISSING -> "service_missing"
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> "service_version_update_required"
            ConnectionResult.SERVICE_DISABLED -> "service_disabled"
            ConnectionResult.SERVICE_INVALID -> "service_invalid"
            ConnectionResult.SERVICE_UPDATING -> "service_updating"
            else -> "unknown"
        }
    }

    private fun queryPlayServices(app: Application): Int {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app)
    }
}
