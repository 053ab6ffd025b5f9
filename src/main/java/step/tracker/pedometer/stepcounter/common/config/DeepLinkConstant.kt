/*
 * Collects the key names used when reading deep link parameters, plus one flag recording whether
 * the purchase dialog has been shown. The flag lives in the companion object, so every caller in
 * the process shares the same value.
 */
package step.tracker.pedometer.stepcounter.common.config

class DeepLinkConstant {
    companion object {
        const val typeKey = "type"
        const val trendsKey = "trends"
        const val rankingKey = "ranking"
        const val achievementKey = "achievement"
        const val meKey = "me"
        const val mainKey = "main"
        const val courseKey = "course"
        const val courseListKey = "course_list"
        const val clockInKey = "clock_in"
        const val feedsKey = "feeds"
        const val feedsListKey = "feeds_list"
        const val courseIdKey = "course_id"
        const val videoIdKey = "video_id"
        const val actionKey = "action"
        const val showPurchaseVipDialogKey = "show_purchase_vip_dialog"

        /**
         * Held only in memory, so it starts false in each new process, and nothing here persists
         * it.
         */
        private var purchaseDialogShown = false

        fun setPurchaseDialogShown(shown: Boolean) { purchaseDialogShown = shown }
        fun isPurchaseDialogShown() = purchaseDialogShown
    }
}
