/*
 * Registers the app's deep-link names with the bbase deep-link service, each mapped to the
 * activity class that opens for it.
 */
package step.tracker.pedometer.stepcounter.utils

import com.daltedex.business.bbase
import com.daltedex.business.func.firebase.dynamiclink.LinkData
import com.daltedex.veeu.banner.VeeuBannerDetailActivity
import com.daltedex.veeu.main.contest.BootyContestDetailActivity
import step.tracker.pedometer.stepcounter.StepDeepLinkProxyActivityActivity
import step.tracker.pedometer.stepcounter.activity.webview.StepCommonWebActivity

class DeepLinkHelper {
    companion object {
        /**
         * Registers four names (StepPage, StepWeb, StepBooty, StepBanner) in one call, so a link
         * is only recognized after this has run. Each name must match the name a link carries.
         */
        fun registerDeepLinks() {
            val mStepLinkDataList = mutableListOf<LinkData>()
            mStepLinkDataList.add(LinkData("StepPage", StepDeepLinkProxyActivityActivity::class.java))
            mStepLinkDataList.add(LinkData("StepWeb", StepCommonWebActivity::class.java))
            mStepLinkDataList.add(LinkData("StepBooty", BootyContestDetailActivity::class.java))
            mStepLinkDataList.add(LinkData("StepBanner", VeeuBannerDetailActivity::class.java))
            bbase.deepLink().registerLinks(mStepLinkDataList)
        }
    }
}
