/*
 * Decides whether the consent dialog must be shown and delivers that decision through a LiveData
 * that screens observe. A process-wide singleton runs fetchSupportConfig on init and again when
 * the app comes back from the background. A persisted main-screen flag, prior acceptance or an EEA
 * region settles the answer locally; otherwise a Firebase Remote Config JSON is fetched under a
 * timeout and parsed per region on one single-thread executor. Observers added by tryShowingGdpr
 * or tryShowingCustomGdpr skip values while isFetching is true, may first mark consent accepted,
 * and then either show the dialog or report the processed status. Process stop clears the LiveData
 * and marks the wrapper as backgrounded, so no result is posted until onLaunchStart fetches again.
 */
package com.daltedex.privacywrapper

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ProcessLifecycleOwner
import android.content.Context
import android.os.SystemClock
import android.app.Dialog
import android.text.TextUtils

import com.daltedex.business.bbase
import com.daltedex.business.utils.NetworkUtils
import com.daltedex.privacywrapper.bean.SupportConfig
import com.daltedex.privacywrapper.bean.SupportGdprResult
import com.daltedex.privacywrapper.utils.Constants
import com.daltedex.privacywrapper.utils.DialogHelper
import com.daltedex.privacywrapper.utils.JsonUtils
import com.daltedex.privacywrapper.utils.LogHelper
import com.daltedex.privacywrapper.utils.SharePfsHelper
import com.daltedex.privacywrapper.utils.UsageRecordHelper
import com.daltedex.tark.privacy.PrivacyPolicyHelper
import com.daltedex.tark.privacy.PrivacyPolicyInterface
import com.daltedex.tark.privacy.ui.PrivacyDialogUtils
import com.daltedex.tark.privacy.ui.PrivacyPolicyBuilder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * 单例供外部初始化，并管理中间的过程，只暴露出必要的条件供 外部判断。
 */
class GdprWrapper private constructor(private val context: Context) : LifecycleObserver {

    companion object {

        internal const val TAG = "GdprWrapper"

        /**
         * 0：未需要弹窗，返回已处理成功，
         * 1：用户点击接受，返回已处理成功。
         */
        const val PROCESSED_GDPR_NO_NEED_SHOW = 0
        const val PROCESSED_GDPR_ACCEPT_CLICK = 1

        /**
         * Remote Config key whose string value is the region JSON that processSupportResult
         * parses.
         */
        private const val KEY_GDPR_SUPPORT_CONFIG = "gdpr_support_config"
        /**
         * Fallback JSON used as the Remote Config default and whenever the fetched string is empty
         * or not valid JSON; each region it lists sets support_gdpr to false, and it has no EEA
         * entry.
         */
        private const val VALUE_GDPR_SUPPORT_CONFIG_DEFAULT = "{\"CHINA\":{\"support_gdpr\":\"false\",\"country_list\":[{\"locale\":\"zh-CN\",\"name\":\"China\",\"country_code\":\"cn\",\"country_mcc\":[\"460\",\"461\"]}]},\"US\":{\"support_gdpr\":\"false\",\"country_list\":[{\"locale\":\"en-US\",\"name\":\"United States\",\"country_code\":\"us\",\"country_mcc\":[\"310\",\"311\",\"312\",\"313\",\"314\",\"315\",\"316\"]}]},\"OTHER\":{\"support_gdpr\":\"false\",\"country_list\":[]}}"

        /**
         * Initial fetch timeout in milliseconds; init replaces it with ConfigSettings.timeout,
         * which the Rx timeout also reads as milliseconds.
         */
        const val FETCH_TIMEOUT = 5000L

        /**
         * Double-checked locking: the volatile field makes the published instance visible to other
         * threads, and only the application context is kept, so the singleton holds no Activity.
         */
        @Volatile
        private var instance: GdprWrapper? = null

        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: GdprWrapper(context.applicationContext).also { instance = it }
        }
    }

    /**
     * Filled with the default JSON on the executor thread the first time it is empty, then passed
     * as the fallback to getFbConfigString.
     */
    private var defaultConfigStr: String? = null
    /**
     * Null means no decision yet; it is set to null on process stop and otherwise posted from the
     * executor.
     */
    private val _supportLiveData = MutableLiveData<SupportGdprResult>()
    val supportLiveData: LiveData<SupportGdprResult>
        get() = _supportLiveData
    /**
     * The in-flight Remote Config fetch subscription; it is disposed before each new fetch and by
     * onLaunchDestory.
     */
    private var disposable: Disposable? = null
    /**
     * A single thread runs both the fetch subscription and every processSupportResult task, so
     * results are parsed and posted one at a time in submission order.
     */
    private val ioExecutor = Executors.newSingleThreadExecutor()
    private val ioScheduler = Schedulers.from(ioExecutor)
    /**
     * Null until initFirebaseConfig succeeds; fetchSupportConfig and getFbConfigString each retry
     * initialization while it is null.
     */
    private var firebaseConfig: FirebaseRemoteConfig? = null
    private var fetchTimeout = FETCH_TIMEOUT
    /**
     * True while a decision is pending or the app is backgrounded, and observers drop any emission
     * seen while it is true; it is written from the main thread and the executor, hence volatile.
     */
    @Volatile
    internal var isFetching = false
    /**
     * Weak, so a shown dialog and its Activity context can be collected after the screen goes
     * away.
     */
    internal var gdprDialog: WeakReference<Dialog>? = null
    /**
     * Set on process stop, and by onLaunchDestory after it cancels a fetch; while true, results
     * are still computed but not posted, and onLaunchStart uses it to decide whether to refetch.
     */
    internal var isOnBackground = false
    /**
     * Passed to Remote Config fetch as the cache expiration in seconds, so a fetch within that
     * window may be served from cached values.
     */
    internal var firebaseCacheExpirationSeconds = 60L


    init {
        // Observing the process lifecycle makes onAppBackground fire when the whole app stops
        // rather than one Activity; the constructor is reached only through getInstance, so this
        // registration happens once.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun init() {
        // Uses whatever defaults ConfigSettings.Builder provides.
        init(ConfigSettings.Builder().build())
    }

    /**
     * Copies the timeout, cache expiration and debug logging settings before the first fetch,
     * because fetchSupportConfig reads these fields.
     */
    fun init(config: ConfigSettings) {
        fetchTimeout = config.timeout
        firebaseCacheExpirationSeconds = config.firebaseCacheExpirationSeconds
        LogHelper.enable(config.debug)
        fetchSupportConfig()
    }

    /**
     * Installs the default JSON under the config key so getString returns it before any fetched
     * values are activated; if any step throws, it returns false and leaves firebaseConfig null.
     */
    private fun initFirebaseConfig(): Boolean {
        return try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            remoteConfig.setConfigSettings(FirebaseRemoteConfigSettings.Builder().build())
            val keyValues = HashMap<String, String>()
            // 填充一个默认的配置
            keyValues.put(KEY_GDPR_SUPPORT_CONFIG, VALUE_GDPR_SUPPORT_CONFIG_DEFAULT)
            remoteConfig.setDefaults(keyValues)
            firebaseConfig = remoteConfig
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Initializes Remote Config on demand; the passed default is returned only when initialization
     * fails or getString yields null.
     */
    private fun getFbConfigString(key: String, default: String): String {
        var result: String?
        if (firebaseConfig != null || initFirebaseConfig()) {
            LogHelper.d(TAG, "getFbConfigString($key), maybe success, get=${firebaseConfig?.getString(key)}")
            result = firebaseConfig?.getString(key)
            if (result != null) {
                return result
            }
        } else /* failed */ {
            LogHelper.d(TAG, "getFbConfigString($key), failed, using default=$default")
        }
        result = default
        return result
    }

    /**
     * Runs on the main thread on process ON_STOP, so setValue clears the LiveData at once;
     * observers receive null and ignore it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun onAppBackground() {
        _supportLiveData.value = null
        this.isOnBackground = true
        // 避免在从后台回来之前，有其他过程读取 isFetching 字段，所以将其赋值为 true
        this.isFetching = true
    }

    /**
     * 先获取 gdpr 是否需要显示的 bool，并回调给观察者，
     * 为什么不同步返回：
     * 1、需要从本地和远程获取相关状态
     * 2、可能需要超时控制
     */
    private fun fetchSupportConfig() {
        // Checks run from cheapest to costliest. Each local shortcut clears isFetching and posts
        // its answer directly, while the Firebase-unavailable and no-network paths keep isFetching
        // true until processSupportResult finishes on the executor, using whatever config values
        // are already held.
        if (isEnterMainActivity()) {
            isFetching = false
            if (!isOnBackground) {
                _supportLiveData.postValue(SupportGdprResult(false))
            }
            LogHelper.i(TAG, "fetchSupportConfig, [accepted], isOnBackground=$isOnBackground")
            return
        }
        // 1、首先判断 PrivacyWrapper 是否已经为显示、或点击了接受
        val helper = PrivacyPolicyHelper.getInstance(context)
        // Prior acceptance gives the same no-dialog answer as the main-screen flag above.
        if (helper.isAccepted()) {
            isFetching = false
            if (!isOnBackground) {
                _supportLiveData.postValue(SupportGdprResult(false))
            }
            LogHelper.i(TAG, "fetchSupportConfig, [accepted], isOnBackground=$isOnBackground")
            return
        }
        // 2、如果已经是 eeu 区域，直接展示新的弹窗
        if ("EEA" == helper.getCountryRegions()) {
            // An EEA region is answered true without reading the remote config at all.
            isFetching = false
            if (!isOnBackground) {
                _supportLiveData.postValue(SupportGdprResult(true))
            }
            LogHelper.i(TAG, "fetchSupportConfig, [eeu], isOnBackground=$isOnBackground")
            return
        }
        // 3、到这里，如果 firebaseConfig 未初始化，尝试重新初始化一次
        if (firebaseConfig == null) {
            if (!initFirebaseConfig()) {
                isFetching = true
                processSupportResult(isSupportFirebaseConfig = false)
                LogHelper.w(TAG, "fetchSupportConfig, [not support firebase config], isOnBackground=$isOnBackground")
                UsageRecordHelper.record("FIREBASE_CONFIG_NOT_SUPPORT")
                return
            }
        }
        // 4、检查网络是否可用
        if (NetworkUtils.getNetworkState(context) == NetworkUtils.NETWORK_NONE) {
            // No fetch is tried offline; the answer comes from the values Remote Config already
            // holds, which start as the default JSON.
            isFetching = true
            processSupportResult(isTimeout = false, isSupportFirebaseConfig = true, isNoNetwork = true)
            LogHelper.w(TAG, "fetchSupportConfig, [no network], isOnBackground=$isOnBackground")
            UsageRecordHelper.record("FIREBASE_CONFIG_FETCH_NO_NETWORK")
            return
        }
        // 5、尝试获取配置
        firebaseConfig?.let { remoteConfig ->
            isFetching = true
            // Cancels any earlier fetch subscription so two fetch results cannot race to post.
            disposable?.dispose()
            // The Single succeeds with false once the Firebase task completes, whether or not the
            // fetch worked; a failed fetch only leaves the earlier values active.
            disposable = Single.create<Boolean> { emitter ->
                LogHelper.d(TAG, "fetchSupportConfig.FirebaseFetch, isOnBackground=$isOnBackground")
                val helper = PrivacyPolicyHelper.getInstance(context)
                UsageRecordHelper.record("GPDR_SUPPORT_CONFIG_FETCH", mapOf(
                        "original_support" to helper.isSupported(),
                        "original_accept" to helper.isAccepted(),
                        "original_need_show" to helper.shouldShowGuide(),
                        "original_country_regions" to helper.getCountryRegions()
                ))
                val startTime = SystemClock.elapsedRealtime()
                // Activated values replace the defaults only on success, so getString in
                // processSupportResult sees the new JSON only after activateFetched.
                remoteConfig.fetch(firebaseCacheExpirationSeconds)
                        .addOnCompleteListener { task ->
                            if (task.isSuccessful) {
                                // Activate to use
                                remoteConfig.activateFetched()
                            }
                            LogHelper.i(TAG, "fetchSupportConfig.fetch.onComplete, isSuccessful=${task.isSuccessful}")
                            // 这里不要抛错误给外层
                            emitter.onSuccess(false)
                            // Uses the monotonic clock so wall-clock changes cannot skew the
                            // recorded duration.
                            val costTime = SystemClock.elapsedRealtime() - startTime
                            val helper = PrivacyPolicyHelper.getInstance(context)
                            UsageRecordHelper.record("GPDR_SUPPORT_CONFIG_FETCH_COMPLETE_TIME", mapOf(
                                    "time" to costTime,
                                    "is_successful" to task.isSuccessful,
                                    "original_country_regions" to helper.getCountryRegions()
                            ))
                        }
                        .addOnFailureListener {
                            LogHelper.e(TAG, "fetchSupportConfig.fetch.onFailed, ${it.message}")
                        }
                        .addOnCanceledListener {
                            LogHelper.w(TAG, "fetchSupportConfig.fetch.onCanceled")
                            // 被取消时，不要回调
                        }
            }
                    .timeout(fetchTimeout, TimeUnit.MILLISECONDS)
                    .subscribeOn(ioScheduler)
                    .observeOn(ioScheduler)
                    .subscribe({
                        // Here it is the emitted false, passed positionally as isTimeout, so a
                        // completed fetch is processed as not timed out.
                        processSupportResult(it)
                        disposable?.dispose()
                        LogHelper.d(TAG, "fetchSupportConfig.onGdprProcessed, $it, isOnBackground=${isOnBackground}")
                    }, {
                        // Reached when no completion arrives within fetchTimeout; for example,
                        // with fetchTimeout at 5000 ms, a fetch still running at 5 s ends here,
                        // and the decision is made from the currently held values, marked as timed
                        // out.
                        processSupportResult(isTimeout = true)
                        disposable?.dispose()
                        LogHelper.e(TAG, "fetchSupportConfig.onError, ${it.message}, isOnBackground=${isOnBackground}")
                    })
        }
    }

    /**
     * Call when the launch screen starts; it refetches only after the app was backgrounded or
     * onLaunchDestory cancelled a fetch, and otherwise the earlier result stands.
     */
    fun onLaunchStart() {
        LogHelper.d(TAG, "onLaunchStart, isOnBackground=$isOnBackground")
        if (this.isOnBackground) {
            this.isOnBackground = false
            // 如果是从后台回来，需要重新读取 fbConfig 相关，
            fetchSupportConfig()
        }
    }

    /**
     * Queued on the executor behind the fetch subscription; both outcomes below clear isFetching
     * and, in the foreground, post one result.
     */
    private fun processSupportResult(isTimeout: Boolean = false, isSupportFirebaseConfig: Boolean = true,
                                     isNoNetwork: Boolean = false) {
        ioExecutor.execute {
            if (TextUtils.isEmpty(defaultConfigStr)) {
                defaultConfigStr = VALUE_GDPR_SUPPORT_CONFIG_DEFAULT
            }
            val fbConfigStr = getFbConfigString(KEY_GDPR_SUPPORT_CONFIG, defaultConfigStr ?: "")
            LogHelper.i(TAG, "processSupportResult, jsonStr=[$fbConfigStr], defaultConfigStr=[$defaultConfigStr], " +
                    "validateJsonStr=${JsonUtils.validateJsonStr(fbConfigStr)}")
            // Falls back to the built-in JSON when the remote string is empty or not valid JSON,
            // so a bad remote value still produces a decision.
            val jsonStr = if (TextUtils.isEmpty(fbConfigStr) || !JsonUtils.validateJsonStr(fbConfigStr)) {
                VALUE_GDPR_SUPPORT_CONFIG_DEFAULT
            } else {
                fbConfigStr
            }
            var hasProcessed = false
            try {
                val supportConfig = Gson().fromJson(jsonStr, SupportConfig::class.java)
                // A null parse result is handled by the failure branch below.
                if (supportConfig == null) {
                    hasProcessed = false
                } else {
                    val helper = PrivacyPolicyHelper.getInstance(context)
                    val league = helper.getCountryRegions()
                    // Unknown regions fall to OTHER, and a null region entry yields false through
                    // the elvis below; for example, region US reads supportConfig.US.
                    val regionConfig = when (league) {
                        "US" -> supportConfig.US
                        "CHINA" -> supportConfig.CHINA
                        "EEA" -> supportConfig.EEA
                        else -> supportConfig.OTHER
                    }
                    // Set before posting, so an exception later in this block does not make the
                    // failure branch post a second, false result.
                    hasProcessed = true
                    isFetching = false
                    if (!isOnBackground) {
                        _supportLiveData.postValue(SupportGdprResult(regionConfig?.supportGdpr ?: false, isTimeout))
                    }
                    LogHelper.d(TAG, "processSupportResult.success, league=$league, regionConfig=$regionConfig, isOnBackground=${isOnBackground}")
                    recordSupportResult(true, isTimeout, isSupportFirebaseConfig, regionConfig?.supportGdpr ?: false, isNoNetwork)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogHelper.e(TAG, "processSupportResult.error, ${e.message}")
            }

            // Reached when parsing returned null or threw before a region was picked; the answer
            // is then false, with the timeout flag kept.
            if (!hasProcessed) {
                // failed处理。
                isFetching = false
                if (!isOnBackground) {
                    _supportLiveData.postValue(SupportGdprResult(false, isTimeout))
                }

                LogHelper.w(TAG, "processSupportResult.failed, isOnBackground=${isOnBackground}")
                recordSupportResult(false, isTimeout, isSupportFirebaseConfig, false, isNoNetwork)
            }
        }
    }

    /**
     * Records the new decision alongside the policy helper's current state, for comparing the two.
     */
    private fun recordSupportResult(processParserSuccess: Boolean, isTimeout: Boolean, isSupportFirebaseConfig: Boolean,
                                    currentSupport: Boolean, isNoNetwork: Boolean) {
        val helper = PrivacyPolicyHelper.getInstance(context)
        UsageRecordHelper.record("GPDR_SUPPORT_CONFIG_RECEIVED", mapOf(
                "process_parser_success" to processParserSuccess,
                "is_support_firebase_config" to isSupportFirebaseConfig,
                "is_no_network" to isNoNetwork,
                "is_timeout" to isTimeout,
                "current_support" to currentSupport,
                "original_support" to helper.isSupported(),
                "original_accept" to helper.isAccepted(),
                "original_need_show" to helper.shouldShowGuide(),
                "original_country_regions" to helper.getCountryRegions()
        ))
    }

    /**
     * Each call adds an observer; it acts on every non-null result delivered while isFetching is
     * false and the owner is at least started.
     */
    fun tryShowingGdpr(context: Context, owner: LifecycleOwner, callback: OnDefaultGdprListener) {
        supportLiveData.observe(owner, Observer {
            LogHelper.i(TAG, "tryShowingGdpr, result=$it, isFetching=$isFetching")
            if (isFetching) {
                return@Observer
            }
            if (it != null) {
                updateSupportResult(it)
                if (bbase.gdpr().shouldShowGuide()) {
                    // A dialog that is still showing absorbs repeated emissions, such as after
                    // returning from the background, so only one dialog is on screen.
                    if (DialogHelper.isShowingDialog(gdprDialog?.get())) {
                        return@Observer
                    }
                    // A previous dialog that is no longer showing is dismissed before the
                    // reference is replaced.
                    gdprDialog?.get()?.dismiss()

                    LogHelper.d(TAG, "tryShowingGdpr.onShow")
                    val title = String.format(
                            context.resources.getString(com.daltedex.business.R.string.usage_guide_title),
                            bbase.config().appName)
                    val builder = PrivacyPolicyBuilder(context, "PRIVACY_POLICY_DIALOG")
                    val guideListener = object : PrivacyPolicyInterface.OnPrivacyGuideListener {
                        override fun onAccept() {
                            callback.onGdprProcessed(PROCESSED_GDPR_ACCEPT_CLICK)
                            LogHelper.i(TAG, "tryShowingGdpr.onAccept.onGdprProcessed")
                        }

                        override fun onCancel() {
                            callback.onCancel()
                            LogHelper.d(TAG, "tryShowingGdpr.onCancel")
                        }

                        override fun onClickLink() {
                            callback.onClickLink()
                            LogHelper.d(TAG, "tryShowingGdpr.onClickLink")
                        }
                    }
                    builder.setGuideListener(guideListener)
                    builder.setTitle(title)
                    val dialog = PrivacyDialogUtils.showPrivacyDialog(context, builder)
                    // Kept weakly so onLaunchDestory can release it and a repeated emission can
                    // detect that it is still showing.
                    gdprDialog = WeakReference(dialog)
                } else {
                    // Reports PROCESSED_GDPR_NO_NEED_SHOW, which is 0, when no guide needs
                    // showing.
                    LogHelper.i(TAG, "tryShowingGdpr.onGdprProcessed")
                    callback.onGdprProcessed(PROCESSED_GDPR_NO_NEED_SHOW)
                }
            }
        })
    }

    /**
     * Uses the same gating as tryShowingGdpr but leaves drawing to the caller through onShowGdpr.
     */
    fun tryShowingCustomGdpr(owner: LifecycleOwner, listener: OnCustomGdprListener) {
        supportLiveData.observe(owner, Observer {
            LogHelper.i(TAG, "tryShowingCustomGdpr, result=$it, isFetching=$isFetching")
            if (isFetching) {
                return@Observer
            }
            if (it != null) {
                updateSupportResult(it)
                if (bbase.gdpr().shouldShowGuide()) {
                    LogHelper.d(TAG, "tryShowingCustomGdpr.onShow")
                    listener.onShowGdpr()
                } else {
                    LogHelper.d(TAG, "tryShowingCustomGdpr.onGdprProcessed")
                    listener.onGdprProcessed()
                }
            }
        })
    }

    /**
     * Releases the dialog through DialogHelper; a fetch is cancelled only if still unfinished, and
     * a finished one leaves isOnBackground unchanged.
     */
    fun onLaunchDestory() {
        DialogHelper.releaseShowingDialog(gdprDialog?.get())
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
            // The interrupted fetch is started again by the next onLaunchStart.
            this.isOnBackground = true
        }
    }

    /**
     * 点击了 gdpr 的接受，或者进入到产品主界面，表明已经完成了该事项。
     */
    fun onEnterMainActivity() {
        // A persisted flag that makes every later fetchSupportConfig answer false without any
        // remote work.
        SharePfsHelper.getInstance(context).putBoolean(Constants.IS_ENTER_MAIN_ACTIVITY, true)
    }

    private fun isEnterMainActivity(): Boolean {
        return SharePfsHelper.getInstance(context).getBoolean(Constants.IS_ENTER_MAIN_ACTIVITY, false)
    }

    /**
     * Changes state only when the new answer says no dialog while the helper still reports support
     * and no acceptance; it then allows personalization, sets acceptance and records the values
     * from before and after.
     */
    internal fun updateSupportResult(it: SupportGdprResult) {
        val helper = PrivacyPolicyHelper.getInstance(context)
        if (!it.support && helper.isSupported() && !helper.isAccepted()) {
            // 如果机器不需要弹窗&&原来是需要弹窗&&原来是未点击接受的，主动将其点击接受
            val originalSupport = helper.isSupported()
            val originalAccept = helper.isAccepted()
            val originalNeedShow = helper.shouldShowGuide()

            helper.setPersonalizedMaterialAllowed(true)
            helper.setPersonalizedUsageAllowed(true)
            helper.setAccepted(true)

            val recordModify = mapOf(
                    "is_timeout" to it.isTimeout,
                    "current_support" to false,
                    "current_accept" to true,
                    "current_need_show" to helper.shouldShowGuide(),
                    "original_support" to originalSupport,
                    "original_accept" to originalAccept,
                    "original_need_show" to originalNeedShow,
                    "original_country_regions" to helper.getCountryRegions()
            )
            LogHelper.i(TAG, "updateSupportResult, recordModify=$recordModify")
            UsageRecordHelper.record("GPDR_FORCE_MODIFY_ACCEPT", recordModify)
        }
    }

    /**
     * For callers that draw their own dialog; each handled result calls exactly one of these
     * methods.
     */
    interface OnCustomGdprListener {
        fun onShowGdpr()
        fun onGdprProcessed()
    }

    /**
     * Callbacks for the built-in dialog; status is PROCESSED_GDPR_ACCEPT_CLICK after accept, or
     * PROCESSED_GDPR_NO_NEED_SHOW when no dialog was needed.
     */
    interface OnDefaultGdprListener {
        /**
         * @param status 选择的结果
         */
        fun onGdprProcessed(status: Int)

        fun onClickLink()

        fun onCancel()
    }

}
