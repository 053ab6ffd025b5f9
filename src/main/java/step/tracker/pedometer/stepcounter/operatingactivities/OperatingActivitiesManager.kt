/*
 * Decides which operating activity items are live for this build and user, opens a dialog for each
 * live item and routes taps to an in-app deep link or web page. All state sits in the companion: a
 * replaceable deep link handler, the user's groups and one helper that decides whether an item's
 * dialog should appear and records that it was shown. Call setUserGroups before
 * showOperatingActivities, because group matching reads that list at check time. For each
 * available item the flow is: log a show event, hand dailybonus or thanksgiving data to their
 * helpers, then open the common dialog unless the helper declines or the id is stimulation.
 */
package step.tracker.pedometer.stepcounter.operatingactivities

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.LinearLayout

import com.daltedex.business.bbase
import com.daltedex.business.config.ServerLocatorAssist
import com.daltedex.business.func.firebase.dynamiclink.DeepLinkHandler
import com.daltedex.ezalter.EzalterClient
import com.daltedex.tark.serverlocating.ServerLocator

import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.operatingactivities.bean.OperatingActivityItem
import step.tracker.pedometer.stepcounter.operatingactivities.walkcoins.WalkCoinsHelper

class OperatingActivitiesManager {

    companion object {

        /**
         * Starts as a new default handler; registerDeepLinkHandler swaps it for every later
         * openUrl call.
         */
        private var deepLinkHandler: DeepLinkHandler = DeepLinkHandler()
        /**
         * Empty until setUserGroups runs, so before then an item with groups passes only if one of
         * its groups is an active experiment.
         */
        private val userGroups = ArrayList<String>()
        private val operatingActivitiesHelper = OperatingActivitiesHelper()

        fun registerDeepLinkHandler(handler: DeepLinkHandler) {
            this.deepLinkHandler = handler
        }

        fun openUrl(context: Context, url: String?) {
            if (url != null) {
                if (url.startsWith("http://deeplink.example") || url.startsWith("https://deeplink.example")) {
                    deepLinkHandler.openDeepLink(context, Uri.parse(url))
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        STNavigator.startStepCommonWeb(context, url)
                    }
                } else {
                    STNavigator.startStepCommonWeb(context, getServerAddress() + url)
                }
            }
        }

        /**
         * A null list keeps the previous groups, while an empty list clears them.
         */
        fun setUserGroups(groups: List<String>?) {
            if (groups != null) {
                userGroups.clear()
                userGroups.addAll(groups)
            }
        }

        @SuppressWarnings("all")
        private fun getServerAddress(): String {
            var serverAddress: String
            // If the lookup throws, an assist is installed and the lookup retried once; a second
            // failure is not caught here and reaches the caller.
            try {
                serverAddress = ServerLocator.getServerAddress()
            } catch (e: Exception) {
                ServerLocator.setAssist(ServerLocatorAssist())
                serverAddress = ServerLocator.getServerAddress()
                e.printStackTrace()
            }

            return if (!serverAddress.startsWith("http://") && !serverAddress.startsWith("https://")) {
                "https://$serverAddress"
            } else serverAddress
        }

        /**
         * Both bounds are inclusive, and dateMills is compared directly with start_time and
         * end_time, so all three must use the same integer form; the presenter supplies a yyyyMMdd
         * number. A null item is never available.
         */
        fun isAvailable(item: OperatingActivityItem?, dateMills: Int): Boolean {
            return if (item != null) isVersionSupported(item) && isInUserGroups(item) && item.start_time <= dateMills && item.end_time >= dateMills else false
        }

        /**
         * groups is an "&"-separated list, and a missing or empty value lets everyone in. One
         * matching token is enough, so "a&b" passes for a user who is only in b, whether through
         * setUserGroups or an active experiment.
         */
        private fun isInUserGroups(item: OperatingActivityItem): Boolean {
            val groups = item.groups
            if (groups == null || groups.isEmpty()) return true
            val splits = item.groups.split("&")
            if (splits.isEmpty()) return true
            for (s in splits) {
                if (userGroups.contains(s) || EzalterClient.getInstance().isInExperiment(s)) {
                    return true
                }
            }
            return false
        }

        /**
         * Both limits are inclusive, so an item with min_version 129 and max_version 129 passes.
         */
        private fun isVersionSupported(activity: OperatingActivityItem): Boolean {
            // version code of this build
            return 129 >= activity.min_version && 129 <= activity.max_version
        }

        /**
         * Items are handled in list order, and each available item may open its own dialog, so
         * several dialogs can appear one after another.
         */
        fun showOperatingActivities(context: Context, topOfBottomLayout: LinearLayout, list: List<OperatingActivityItem>?, currentDate: Int) {
            if (list == null || list.isEmpty()) return
            for (item in list) {
                if (isAvailable(item, currentDate)) {
                    bbase.getUsage().recordEventValue("OperatingActivitiesShow", item.id)
                    // Special handling runs before the dialog check, so daily bonus and cash data
                    // are stored even when no dialog is shown.
                    dispatchSpecialActivity(item, currentDate)
                    showIfAvailable(item, currentDate, context)
                }
            }
        }

        private fun bindItemView(context: Context, item: OperatingActivityItem, layout: LinearLayout) {
            val viewHolder = OperatingActivitiesItemViewHolder(context)
            viewHolder.setValue(item)
            viewHolder.attachTo(layout)
        }

        private fun showIfAvailable(item: OperatingActivityItem, currentDate: Int, context: Context) {
            if (!operatingActivitiesHelper.shouldShowItem(item, currentDate)) return
            // A stimulation item is still logged and dispatched above but never gets the common
            // dialog.
            if ("stimulation" == item.id) return
            showCommonDialog(context, item, currentDate)
        }

        private fun dispatchSpecialActivity(item: OperatingActivityItem, currentDate: Int) {
            if ("dailybonus" == item.id) {
                handleDailyBonus(item, currentDate)
            } else if ("thanksgiving" == item.id) {
                handleCashActivity(item, currentDate)
            }
        }

        /**
         * Both buttons dismiss the dialog and log a click event carrying the item id. Only the
         * image tap also opens redirect_url through openUrl, so a null redirect just closes the
         * dialog.
         */
        private fun showCommonDialog(context: Context, item: OperatingActivityItem, currentDate: Int) {
            val dialog = OperatingActivityDialog(context)
            dialog.loadImage(item.dialog_img_url)
            dialog.setCloseListener(View.OnClickListener {
                dialog.dismiss()
                val map = HashMap<String, String>()
                map.put("id", item.id)
                bbase.getUsage().recordEventWithParams("clickOperatingActivityClose", map)
            })
            dialog.setImageClickListener(View.OnClickListener {
                val map = HashMap<String, String>()
                map.put("id", item.id)
                bbase.getUsage().recordEventWithParams("clickOperatingActivityOk", map)
                dialog.dismiss()
                openUrl(context, item.redirect_url)
            })
            dialog.show()
            val map = HashMap<String, String>()
            map.put("id", item.id)
            bbase.getUsage().recordEventWithParams("showOperatingActivityDialog", map)
            // The item is marked shown right after show(), not on any tap, so the helper counts it
            // as shown even if the user never interacts.
            operatingActivitiesHelper.markItemShown(item, currentDate)
        }

        /**
         * The thanksgiving window and page are kept in WalkCoinsHelper, using the same integer
         * date form that isAvailable compares.
         */
        private fun handleCashActivity(item: OperatingActivityItem, currentDate: Int) {
            WalkCoinsHelper.setStartDate(item.start_time)
            WalkCoinsHelper.setEndDate(item.end_time)
            WalkCoinsHelper.setCurrentDate(currentDate)
            WalkCoinsHelper.setPageUrl(item.redirect_url)
            bbase.getUsage().recordEvent("Step_Earn_Cash_Show")
        }

        /**
         * Daily bonus data goes into the same helper instance that decides whether dialogs are
         * shown.
         */
        private fun handleDailyBonus(item: OperatingActivityItem, currentDate: Int) {
            operatingActivitiesHelper.startDate = item.start_time
            operatingActivitiesHelper.endDate = item.end_time
            operatingActivitiesHelper.currentDate = currentDate
            operatingActivitiesHelper.setActivityUrl(item.redirect_url)
        }
    }
}
