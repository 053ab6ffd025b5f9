/*
 * Sends the user to an ad-removal purchase page picked by an A/B group and records purchase-funnel
 * analytics. openVipPage opens the page, and the buy helpers log the click, start the billing flow
 * for a product id and, in the billing callback, set result code 102 on the activity and log the
 * outcome. Every event goes through bbase.getUsage().recordEventWithParams with a map of string
 * keys.
 */
package step.tracker.pedometer.stepcounter.removeads

import android.app.Activity
import android.content.Intent
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.billingkit.BillingDataProvider
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper
import step.tracker.pedometer.stepcounter.billingkit.UpdatePremiumStatus

class VipAbTestHelper
{
    companion object
    {
        const val ENTRY_EXTRA = "entry"
        const val REQUEST_CODE_REMOVE_ADS = 101
        const val RESULT_CODE_PURCHASED = 102

        private const val GROUP_REMOVE_ADS_ACTIVITY = "0" //A组：原版的RemoveAdsActivity
        private const val GROUP_BILLING_KIT = "1" //B组：BillingKitHelper
        private const val GROUP_COINS_ACTIVITY = "2" //C组：金币版的RemoveAds页面

        // Always returns group "0", so openVipPage always starts InAppRemoveAdsActivity.
        private fun getAbGroup():String
        {
            //当前固定使用A组
            return GROUP_REMOVE_ADS_ACTIVITY
        }

        // A null activity does nothing. updatePremiumStatus is used only by the BillingKitHelper
        // branch. The when has no else, so a group string other than "0", "1" or "2" opens
        // nothing. The activity branches start for result with request code 101, so the caller's
        // onActivityResult can check for 101 and result 102.
        fun openVipPage(activity: Activity?, entry: String,updatePremiumStatus: UpdatePremiumStatus? = null)
        {
            activity?.apply {
                when (getAbGroup())
                {
                    GROUP_BILLING_KIT -> {
                        BillingKitHelper.showRemoveAdsDialog(this, entry, updatePremiumStatus)
                    }
                    GROUP_REMOVE_ADS_ACTIVITY -> {
                        startActivityForResult(Intent(activity, InAppRemoveAdsActivity::class.java)
                            .putExtra(ENTRY_EXTRA, entry), REQUEST_CODE_REMOVE_ADS)
                    }
                    GROUP_COINS_ACTIVITY -> {
                        startActivityForResult(Intent(activity, InAppAndCoinsRemoveAdsActivity::class.java).putExtra(ENTRY_EXTRA, entry), REQUEST_CODE_REMOVE_ADS)
                    }
                }
            }
        }

        // vipType is "year" or "quarter" when called from buyYearVip and buyQuarterVip.
        fun trackBuyClick(source: String, entry: String, vipType: String)
        {
            mutableMapOf<String, Any>().apply {
                put("source", source)
                put("vipType", vipType)
                put("entry", entry)
                bbase.getUsage().recordEventWithParams("Remove_ADs_Click_Buy", this)
            }
        }

        fun trackPageView(source: String, entry: String)
        {
            mutableMapOf<String, Any>().apply {
                put("source", source)
                put("entry", entry)
                bbase.getUsage().recordEventWithParams("Remove_ADs_Page_PV", this)
            }
        }

        fun trackBuyResult(source: String, vipType: String, buyStatus: Boolean)
        {
            mutableMapOf<String, Any>().apply {
                put("source", source)
                put("vipType", vipType)
                put("buyStatus", buyStatus)
                bbase.getUsage().recordEventWithParams("Remove_ADs_Results", this)
            }
        }

        fun buyYearVip(activity: Activity, entry: String, source: String)
        {
            trackBuyClick(source, entry, "year")
            // The callback sets 102 whether buyStatus is true or false, so 102 only shows that the
            // flow reported back, and the analytics event records the real outcome. Android passes
            // setResult to the caller only once the activity finishes.
            BillingDataProvider.initiatePurchaseFlow(activity, "yearly_premium", UpdatePremiumStatus { buyStatus ->
                activity.setResult(RESULT_CODE_PURCHASED)
                trackBuyResult(source, "year", buyStatus)
            })
        }

        fun buyQuarterVip(activity: Activity, entry: String, source: String)
        {
            trackBuyClick(source, entry, "quarter")
            // Works like buyYearVip, with product "quarterly_premium" and vipType "quarter".
            BillingDataProvider.initiatePurchaseFlow(activity, "quarterly_premium", UpdatePremiumStatus {
                activity.setResult(RESULT_CODE_PURCHASED)
                trackBuyResult(source, "quarter", it)
            })
        }
    }
}
