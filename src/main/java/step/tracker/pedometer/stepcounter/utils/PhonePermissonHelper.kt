/*
 * Keeps a one-way shared-preference flag that the phone dialog has been shown (false until
 * markPhoneDialogShown is called) and exposes the string state constants.
 */
package step.tracker.pedometer.stepcounter.utils

import com.daltedex.business.utils.SharePreUtils

class PhonePermissonHelper {
    companion object {
        private const val PERMISSION_TEST_KEY = "phone_permission_test"
        private const val PHONE_DIALOG_SHOWN_KEY = "is_showed_phone_dialog"

        fun isPhoneDialogShown(): Boolean {
            return SharePreUtils.getInstance().getBoolean(PHONE_DIALOG_SHOWN_KEY, false)
        }

        fun markPhoneDialogShown() {
            SharePreUtils.getInstance().putBoolean(PHONE_DIALOG_SHOWN_KEY, true)
        }

        /**
         * Returns the constant STATE_DISABLED, not any stored setting.
         */
        fun getDisabledState(): String {
            return STATE_DISABLED
        }

        const val STATE_ENABLED = "1"
        const val STATE_DISABLED = "0"
    }

}
