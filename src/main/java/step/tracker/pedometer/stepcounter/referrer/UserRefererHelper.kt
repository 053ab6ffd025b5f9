/*
 * Persists the user's install referrer and answers whether it is organic. register hooks a
 * listener into the Hades mediation SDK that writes each updated referrer under USER_REFERRER_KEY,
 * and isOrganic later compares that stored value with the ORGANIC name.
 */
package step.tracker.pedometer.stepcounter.referrer

import android.text.TextUtils

import com.android.utils.hades.sdk.Hades
import com.eldedor.android.mediation.api.ISwitchReferrerListener

import step.tracker.pedometer.stepcounter.STSettings

class UserRefererHelper {

    companion object {
        const val USER_REFERRER_KEY:String = "k_user_referrer"

        @JvmStatic
        fun register() {
            // Only newReferrer is stored; oldReferrer is ignored.
            Hades.mediation.addSwitchReferrerListener(object : ISwitchReferrerListener {
                override fun onReferrerUpdated(oldReferrer: String?, newReferrer: String?) {
                    STSettings.getInstance().saveStringOrRemove(USER_REFERRER_KEY, newReferrer)
                }
            })
        }

        @JvmStatic
        fun isOrganic(): Boolean {
            // With nothing stored, the default "" does not equal "organic", so this returns false
            // until a referrer has been saved.
            return TextUtils.equals(STSettings.getInstance().getString(USER_REFERRER_KEY, ""), UserReferrer.ORGANIC.referrerName());
        }
    }

}
