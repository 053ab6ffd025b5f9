/*
 * Records login and logout analytics events through bbase's usage tracker. Each method builds a
 * fresh parameter map, replaces a null source or type with an empty string, and sends the map
 * under a fixed event name. The response methods also pass the message code through
 * formatErrorMessage and add net_status. formatErrorMessage truncates the message and prefixes the
 * detected region code. net_status is whether the network is reachable, or false when no
 * application is available.
 */
package step.tracker.pedometer.stepcounter.data.dao.http

import android.text.TextUtils
import com.daltedex.business.bbase
import com.daltedex.tark.serverlocating.ServerLocator
import step.tracker.pedometer.stepcounter.utils.NetworkUtil

class LoginDataRecordHelper {
    companion object {
        const val GOOGLE_TYPE = "google"
        const val FACEBOOK_TYPE = "facebook"
        const val LOGIN_ACTION = "login"
        const val LOGOUT_ACTION = "logout"

        /**
         * Private event names, so a caller selects one only by calling the matching log method.
         */
        private const val THIRD_PARTY_REQUEST_EVENT = "login_third_party_request"
        private const val THIRD_PARTY_RESPONSE_EVENT = "login_third_party_request_response"
        private const val USER_INFO_REQUEST_EVENT = "login_request_user_info"
        private const val USER_INFO_RESPONSE_EVENT = "login_request_user_info_response"
        private const val LOGOUT_STEP_REQUEST_EVENT = "login_logout_step_request"
        private const val LOGOUT_STEP_RESPONSE_EVENT = "login_logout_step_request_response"
        private const val FIREBASE_LOGIN_CLICK_EVENT = "firebase_auth_login_btn_click"
        private const val FIREBASE_LOGIN_PV_EVENT = "firebase_auth_login_pv"
        private const val FIREBASE_AUTH_EVENT = "login_auth_firebase"

        fun logFirebaseLoginClick(requestSource: String?) {
            val parameters: MutableMap<String, Any> = HashMap()
            // Null becomes an empty string because the map is declared to hold non-null Any
            // values.
            parameters.put("request_source", requestSource ?: "")
            bbase.getUsage().recordEventWithParams(FIREBASE_LOGIN_CLICK_EVENT, parameters)
        }

        fun logFirebaseLoginPv(source: String?) {
            val parameters: MutableMap<String, Any> = HashMap()
            parameters.put("source", source ?: "")
            bbase.getUsage().recordEventWithParams(FIREBASE_LOGIN_PV_EVENT, parameters)
        }

        @JvmStatic
        fun logThirdPartyRequest(requestSource: String?) {
            val parameters: MutableMap<String, Any> = HashMap()
            parameters.put("request_source", requestSource ?: "")
            bbase.getUsage().recordEventWithParams(THIRD_PARTY_REQUEST_EVENT, parameters)
        }

        @JvmStatic
        fun logThirdPartyResponse(requestSource: String?, isSuccess: Boolean,
                                  msgCode: String?) {
            val parameters: MutableMap<String, Any> = HashMap()
            parameters.put("request_source", requestSource ?: "")
            // This event uses the key request_response, while the other response events use
            // response.
            parameters.put("request_response", isSuccess)
            val msg = formatErrorMessage(msgCode)
            // An empty msgCode stays empty after formatting, so msg_code is then logged blank.
            parameters.put("msg_code", msg ?: "unknown error")
            // The application is checked first so that a missing application reports net_status
            // false instead of failing on applicationContext.
            if (bbase.getApplication() != null) {
                val application = bbase.getApplication()
                val netStatus = NetworkUtil.isNetworkAvailable(application.applicationContext)
                parameters.put("net_status", netStatus)
            } else {
                parameters.put("net_status", false)
            }
            bbase.getUsage().recordEventWithParams(THIRD_PARTY_RESPONSE_EVENT, parameters)
        }

        @JvmStatic
        fun logUserInfoRequest(requestSource: String?) {
            val parameters: MutableMap<String, Any> = HashMap()
            parameters.put("request_source", requestSource ?: "")
            bbase.getUsage().recordEventWithParams(USER_INFO_REQUEST_EVENT, parameters)
        }

        @JvmStatic
        fun logUserInfoResponse(requestSource: String?, isSuccess: Boolean, msgCode: String?) {
            val parameters: MutableMap<String, Any> = HashMap()
            parameters.put("request_source", requestSource ?: "")
            parameters.put("response", isSuccess)
            val msg = formatErrorMessage(msgCode)
            parameters.put("msg_code", msg ?: "unknown error")
            if (bbase.getApplication() != null) {
                val application = bbase.getApplication()
                parameters.put("net_status", NetworkUtil.isNetworkAvailable(application.applicationContext))
            } else {
                parameters.put("net_status", false)
            }
            bbase.getUsage().recordEventWithParams(USER_INFO_RESPONSE_EVENT, parameters)
        }

        @JvmStatic
        fun logLogoutStepRequest(source: String?, type: String?) {
            val parameters: MutableMap<String, Any> = HashMap()
            // The logout events key the source and type as login_source and login_type.
            parameters.put("login_source", source ?: "")
            parameters.put("login_type", type ?: "")
            bbase.getUsage().recordEventWithParams(LOGOUT_STEP_REQUEST_EVENT, parameters)
        }

        @JvmStatic
        fun logLogoutStepResponse(source: String?, type: String?, isSuccess: Boolean,
                                  msgCode: String?) {
            val parameters: MutableMap<String, Any> = HashMap()
            parameters.put("login_source", source ?: "")
            parameters.put("login_type", type ?: "")
            parameters.put("response", isSuccess)
            val msg = formatErrorMessage(msgCode)
            parameters.put("msg_code", msg ?: "unknown error")
            if (bbase.getApplication() != null) {
                val application = bbase.getApplication()
                parameters.put("net_status", NetworkUtil.isNetworkAvailable(application.applicationContext))
            } else {
                parameters.put("net_status", false)
            }
            bbase.getUsage().recordEventWithParams(LOGOUT_STEP_RESPONSE_EVENT, parameters)
        }

        @JvmStatic
        fun logFirebaseAuth(type: String?, isSuccess: Boolean, time: Long) {
            val parameters: MutableMap<String, Any> = HashMap()
            parameters.put("login_type", type ?: "")
            parameters.put("response", isSuccess)
            // time is logged as given, and the caller decides its unit.
            parameters.put("time", time)
            bbase.getUsage().recordEventWithParams(FIREBASE_AUTH_EVENT, parameters)
        }

        private fun formatErrorMessage(message: String?): String? {
            var msg: String? = message
            // A 60-character message is cut to its first 50 characters, null becomes unknown
            // error, and shorter text is kept as is.
            msg = if (message != null && message.length > 50) {
                message.substring(0, 50)
            } else if (message == null) {
                "unknown error"
            } else {
                message
            }
            // Empty text skips the prefix. Otherwise timeout becomes region: followed by the code,
            // a space and timeout.
            if (!TextUtils.isEmpty(msg)) {
                msg = "region:" + regionCode + " " + msg
            }
            return msg
        }

        /**
         * Computed on every read, so each formatted message calls ServerLocator.detectRegion(true)
         * again.
         */
        private val regionCode: Int
            get() = ServerLocator.detectRegion(true)
    }
}
