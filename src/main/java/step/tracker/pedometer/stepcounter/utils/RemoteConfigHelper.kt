/*
 * Wraps Firebase Remote Config as a lazily built instance with in-code defaults, a fetch that
 * activates new values on success and records the outcome, and typed getters that read the active
 * values. The getters work before any fetch finishes and return the defaults until a fetch is
 * activated.
 */
package step.tracker.pedometer.stepcounter.utils

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder
import java.util.concurrent.Executors

object RemoteConfigHelper {
    private const val FETCH_INTERVAL_SECONDS: Long = 3600
    private const val DEV_FETCH_INTERVAL_SECONDS: Long = 60
    private const val DEFAULT_DEVELOPER_MODE = false
    private const val STEP_FREQUENCY_KEY = "step_update_frequency"
    private const val FB_LOGIN_ENABLED_KEY = "enable_fb_login"

    /**
     * Built on first access; the defaults make getStepUpdateFrequency return 0 and
     * isFbLoginEnabled return false until fetched values are activated.
     */
    private val mFbRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance().apply {
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(DEFAULT_DEVELOPER_MODE)
                .build()
            
            setConfigSettings(configSettings)
            
            val defaults = mapOf(
                STEP_FREQUENCY_KEY to 0,
                FB_LOGIN_ENABLED_KEY to false
            )
            setDefaults(defaults)
        }
    }

    fun fetchRemoteConfig() {
        // Developer mode is set to false when the instance is built, so this normally picks the
        // 3600-second cache expiration.
        val cacheExpiration = if (mFbRemoteConfig.info.configSettings?.isDeveloperModeEnabled == true) {
            DEV_FETCH_INTERVAL_SECONDS
        } else {
            FETCH_INTERVAL_SECONDS
        }
        
        // The completion listener runs on a new single-thread executor created for this call, not
        // on the caller's thread.
        mFbRemoteConfig.fetch(cacheExpiration)?.addOnCompleteListener(
            Executors.newSingleThreadExecutor()
        ) {
            if (it.isSuccessful) {
                mFbRemoteConfig.activateFetched()
                HiUsageRecorder.record("Fetch_Remote_Config_Success")
            } else {
                HiUsageRecorder.record("Fetch_Remote_Config_Error")
            }
        }
    }

    fun getStepUpdateFrequency(): Long {
        return mFbRemoteConfig.getLong(STEP_FREQUENCY_KEY)
    }

    fun isFbLoginEnabled(): Boolean {
        return mFbRemoteConfig.getBoolean(FB_LOGIN_ENABLED_KEY)
    }
}
