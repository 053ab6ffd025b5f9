/*
 * Routes action requests that a web page sends as JSON text to native helpers. The action name
 * selects one of three operations: mark the operating activity as joined, query the ad-removal
 * status, or upload step data for the application.
 */
package step.tracker.pedometer.stepcounter.activity.webview

import com.daltedex.business.bbase

import org.json.JSONObject

import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.operatingactivities.OperatingActivitiesHelper
import step.tracker.pedometer.stepcounter.removeads.OnlineRemoveAdsHelper

internal class ActionManager {
    companion object {
        fun handleAction(action: String?) {
            try {
                if (null == action) {
                    return
                }

                // The input must be a JSON object such as {"action":"removeAds"}. If the text is
                // malformed or has no action key, getString throws and the empty catch drops the
                // request. Action names that match no branch are also ignored.
                val json = JSONObject(action)
                val actionKey = json.getString("action") ?: return

                when (actionKey) {
                    "joinThanksgivingActivity" -> {
                        // join Thanksgiving Activity
                        OperatingActivitiesHelper().markJoined()
                    }
                    "removeAds" -> {
                        // check Ads status
                        OnlineRemoveAdsHelper.queryRemoveAdsStatus()
                    }
                    "uploadStepCount" -> {
                        // upload step data
                        STNavigator.uploadDataCallback(bbase.getApplication())
                    }
                }

            } catch (e: Exception) {
            }
        }
    }
}
