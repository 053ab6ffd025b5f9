/*
 * Keeps app-wide billing state in one lazily created instance: a cache of store SKU details, and a
 * premium flag that is persisted to preferences. Purchase lists update the flag, and query results
 * are merged into the cache by SKU. The companion formats prices into Price objects. It also shows
 * the remove-ads dialog, whose prices come from whatever the cache holds at the moment of the
 * call.
 */
package step.tracker.pedometer.stepcounter.billingkit

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.android.billingclient.api.SkuDetails
import com.daltedex.billing.bean.PurchaseExt
import com.daltedex.business.bbase
import com.daltedex.business.utils.SharePreUtils
import step.tracker.pedometer.stepcounter.removeads.VipAbTestHelper
import java.math.BigDecimal

class BillingKitHelper {

    /**
     * Holds at most one entry per SKU, because entries are only added through upsertSkuDetails.
     */
    val skuDetailsList: MutableList<SkuDetails> = mutableListOf()

    companion object {

        // STATUS_UNSET means the preference hasn't been read yet, which triggers the lazy load in
        // isPremium.
        val STATUS_UNSET = -1
        val STATUS_PREMIUM = 0
        val STATUS_FREE = 1

        private var instance: BillingKitHelper? = null

        // The method is synchronized, so concurrent first calls create a single instance. After
        // the first call it always returns that same non-null object.
        @Synchronized
        fun obtainInstance(): BillingKitHelper? {
            if (null == instance) {
                instance = BillingKitHelper()
            }
            return instance
        }

        // Uses the same rules as BillingKitDialog.updatePrices, but returns the strings instead of
        // setting views. Price takes the origin price first, then the current price.
        fun createPrice(details: SkuDetails?, defaultCurrentPrice: Float, defaultOriginPrice: Float): Price {
            return if (details != null) {
                val priceAmountMicros = details.priceAmountMicros
                var priceCurrencyCode = details.priceCurrencyCode

                if (TextUtils.equals("USD", priceCurrencyCode) &&
                    priceAmountMicros.toFloat() == defaultCurrentPrice * 1000000) {
                    Price("$$defaultOriginPrice", "$$defaultCurrentPrice")
                } else {
                    val currentPrice = BigDecimal(1.0 * priceAmountMicros / 1000000)
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                    val originPrice = BigDecimal(2.0 * priceAmountMicros / 1000000)
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                    if (TextUtils.equals("USD", priceCurrencyCode)) {
                        priceCurrencyCode = "$"
                    } else if (TextUtils.equals("HKD", priceCurrencyCode)) {
                        priceCurrencyCode = "HK$"
                    }
                    Price("$priceCurrencyCode${originPrice.toDouble()}", "$priceCurrencyCode${currentPrice.toDouble()}")
                }
            } else {
                Price("$$defaultOriginPrice", "$$defaultCurrentPrice")
            }
        }

        fun showRemoveAdsDialog(activity: Activity?, entry: String) {
            showRemoveAdsDialog(activity, entry, UpdatePremiumStatus {})
        }

        fun showRemoveAdsDialog(activity: Activity?, entry: String, status: UpdatePremiumStatus?) {
            if (activity != null) {
                // Setup and the SKU query are started asynchronously. The dialog is built right
                // away, so it uses the cached "yearly_premium" details if present, and otherwise
                // falls back to $2.99 and $5.98.
                BillingKitToolsHelper().setUp(activity)
                BillingDataProvider.querySkuDetailsAsync()
                val dialog = BillingKitDialog(activity)
                dialog.updatePrices(obtainInstance()!!.findSkuDetails("yearly_premium"), 2.99f, 5.98f)
                dialog.setBtnClickListener(View.OnClickListener {
                    bbase.getUsage().recordEvent("Buy_Remove_Ads_Click")
                    VipAbTestHelper.trackBuyClick("RemoveAdsDialog", entry, "year")
                    // The dialog is dismissed before the purchase flow starts, so it doesn't stay
                    // on screen behind the flow.
                    dialog.dismiss()
                    BillingDataProvider.initiatePurchaseFlow(activity, "yearly_premium", status)
                })
                dialog.show()

                VipAbTestHelper.trackPageView("RemoveAdsDialog", entry)
            }
        }
    }

    var status = STATUS_UNSET

    /**
     * Reading this property may load the value from "isPremiumUser" once. Setting it updates
     * memory and preferences together, so the two stay in sync.
     */
    var isPremium: Boolean
        get() {
            // Status is loaded lazily from preferences on first query.
            if (status == STATUS_UNSET) {
                status = if (SharePreUtils.getInstance().getBoolean("isPremiumUser", false)) {
                    STATUS_PREMIUM
                } else {
                    STATUS_FREE
                }
            }
            return status == STATUS_PREMIUM
        }
        set(value) {
            status = if (value) {
                STATUS_PREMIUM
            } else {
                STATUS_FREE
            }
            SharePreUtils.getInstance().putBoolean("isPremiumUser", value)
        }

    fun updatePremiumFromPurchases(list: List<PurchaseExt>?) {
        var premium = false
        if (list != null) {
            for (purchase in list) {
                if ("yearly_premium" == purchase.sku || "quarterly_premium" == purchase.sku) {
                    // Each matching SKU overwrites the result, so the last yearly or quarterly
                    // purchase in the list decides. For example, [yearly state 0, quarterly state
                    // 1] gives false.
                    premium = purchase.readPurchaseState() == 0
                }
            }
        }
        // A null list, or one with no matching SKU, sets and persists non-premium.
        isPremium = premium
    }

    fun addSkuDetailsList(list: List<SkuDetails>?) {
        if (list != null) {
            for (skuDetails in list) {
                upsertSkuDetails(skuDetails)
            }
        }
    }

    /**
     * The argument must be non-null, because both branches apply !!. An entry with the same SKU is
     * replaced in place; otherwise the new one is appended.
     */
    fun upsertSkuDetails(skuDetails: SkuDetails?) {
        var index = -1
        val size = skuDetailsList.size
        for (i in 0 until size) {
            if (TextUtils.equals(skuDetailsList[i].sku, skuDetails?.sku)) {
                index = i
                break
            }
        }

        if (index >= 0) {
            skuDetailsList[index] = skuDetails!!
        } else {
            skuDetailsList.add(skuDetails!!)
        }
    }

    /**
     * Returns the first cached entry whose SKU matches, or null when there is none.
     */
    fun findSkuDetails(skuPremium: String?): SkuDetails? {
        for (skuDetails in skuDetailsList) {
            if (TextUtils.equals(skuPremium, skuDetails.sku)) {
                return skuDetails
            }
        }
        return null
    }
}
