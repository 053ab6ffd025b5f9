/*
 * Wraps the BillingKitTools purchase manager for two subscription SKUs, quarterly_premium and
 * yearly_premium, and feeds the results into BillingKitHelper. SKU details are queried for both
 * ids. queryPurchases and finished purchase flows pass their purchases to
 * updatePremiumFromPurchases. initiatePurchaseFlow adds a toast and usage events on top of
 * initiatePurchaseFlowWithListener, which launches the flow and registers a one-shot listener
 * keyed by SKU.
 */
package step.tracker.pedometer.stepcounter.billingkit

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.daltedex.billing.BillingKitTools
import com.daltedex.billing.bean.PurchaseExt
import com.daltedex.billing.purchase.listener.BillingPurchaseFlowListener
import com.daltedex.billing.purchase.listener.BillingQueryListener
import com.daltedex.billing.purchase.listener.BillingSkuDetailsResponseListener
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

class BillingDataProvider {
    companion object {
        fun querySkuDetails(listener: BillingSkuDetailsResponseListener?) {
            // A null listener skips the query entirely, because there is nothing to deliver the
            // details to.
            listener?.let {
                val skuList = ArrayList<String>()
                skuList.add("quarterly_premium")
                skuList.add("yearly_premium")
                BillingKitTools.getPurchaseManager().querySkuDetails(BillingClient.SkuType.SUBS, skuList, it)
            }
        }

        fun querySkuDetailsAsync() {
            querySkuDetails(object : BillingSkuDetailsResponseListener {
                override fun onSkuDetailsResponse(billingResult: Int, skuDetailsList: List<SkuDetails>?) {
                    // The response code is not checked, so whatever list arrives, including null,
                    // is handed to BillingKitHelper.
                    BillingKitHelper.obtainInstance()?.addSkuDetailsList(skuDetailsList)
                }
            })
        }

        fun queryPurchases() {
            BillingKitTools.getPurchaseManager().queryPurchases(object : BillingQueryListener {
                override fun onBillingPurchaseQueryFinished(code: Int, purchases: List<PurchaseExt>?) {
                    // Only code 0 changes the premium state; any other code leaves it unchanged.
                    if (code == 0) {
                        // No purchases at all means not premium; otherwise the purchase list
                        // decides.
                        if (purchases == null || purchases.size == 0) {
                            BillingKitHelper.obtainInstance()?.isPremium = false
                            return
                        }

                        BillingKitHelper.obtainInstance()?.updatePremiumFromPurchases(purchases)
                    }
                }
            })
        }

        fun initiatePurchaseFlow(
            activity: Activity?,
            vipType: String,
            status: UpdatePremiumStatus?
        ) {
            // A null activity starts no flow and registers no listener.
            activity?.let {
                initiatePurchaseFlowWithListener(it, vipType, object : BillingPurchaseFlowListener {
                    override fun onPurchasesFinished(sku: String?, purchases: List<PurchaseExt>?) {
                        BillingKitHelper.obtainInstance()?.updatePremiumFromPurchases(purchases)
                        // Reads isPremium after updatePremiumFromPurchases, so the caller receives
                        // the value as it stands after the update.
                        status?.onUpdatePremiumStatus(BillingKitHelper.obtainInstance()?.isPremium!!)
                        // Kotlin's infix or evaluates both sides; these events are logged only for
                        // the two known SKUs.
                        if (TextUtils.equals(sku, "yearly_premium") or  TextUtils.equals(sku, "quarterly_premium")) {
                            bbase.getUsage()
                                .recordEventValue("Purchase_Premium_Success", sku)
                            bbase.getUsage()
                                .recordEvent("Purchase_Dialog_Show_PV")
                        }
                    }

                    override fun onPurchaseFlowResult(code: Int, sku: String, success: Boolean) {
                        if(!success) {
                            // A failed flow shows a long toast near the bottom of the screen,
                            // raised by 50 dp converted through ScreenUtil.dpToPx.
                            val transient = Toast.makeText(
                                bbase.getApplication(),
                                bbase.getApplication().getString(R.string.init_billing_failed),
                                Toast.LENGTH_LONG
                            )
                            transient.setGravity(Gravity.BOTTOM, 0, ScreenUtil.dpToPx(activity, 50f))
                            transient.show()
                        }else{
                            bbase.getUsage().recordEvent("Purchase_Dialog_Show_PV")
                        }
                        // For either known SKU, the flow's code is logged as error_code under
                        // Purchase_Premium_Failure.
                        if (TextUtils.equals(sku, "yearly_premium") or  TextUtils.equals(sku, "quarterly_premium")) {
                            val map = HashMap<String, Any>()
                            map["error_code"] = code
                            bbase.getUsage()
                                .recordEventWithParams("Purchase_Premium_Failure", map)
                        }


                    }
                })
            }
        }

        fun initiatePurchaseFlowWithListener(
            activity: Activity?,
            vipType: String,
            listener: BillingPurchaseFlowListener?
        ) {
            activity?.let {
                BillingKitTools.getPurchaseManager().launchPurchaseFlow(it, vipType, BillingClient.SkuType.SUBS)
                // The listener is keyed by vipType and removes itself in whichever callback fires,
                // after forwarding that callback to the caller's listener.
                BillingKitTools.getPurchaseManager().addSkuFlowListener(vipType, object : BillingPurchaseFlowListener {
                    override fun onPurchasesFinished(sku: String?, purchases: MutableList<PurchaseExt>) {
                        listener?.onPurchasesFinished(sku, purchases)
                        // Inside the anonymous object, this refers to the registered listener
                        // itself, so the same instance that was added is the one removed.
                        BillingKitTools.getPurchaseManager().removeSkuFlowListener(vipType, this)
                    }

                    override fun onPurchaseFlowResult(code: Int, sku: String?, success: Boolean) {
                        listener?.onPurchaseFlowResult(code, sku, success)
                        BillingKitTools.getPurchaseManager().removeSkuFlowListener(vipType, this)
                    }

                })
            }
        }
    }
}
