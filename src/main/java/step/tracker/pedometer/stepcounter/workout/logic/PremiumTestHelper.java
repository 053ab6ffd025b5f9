/*
 * Queries the user's purchases through the billing kit and records an analytics event comparing
 * the locally cached premium flag with whether the query returned a "yearly_premium" purchase. The
 * event always carries the source. The comparison fields and the matching purchase's details are
 * added only when the query returns response code 0.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import android.text.TextUtils;

import com.daltedex.billing.BillingKitTools;
import com.daltedex.billing.bean.PurchaseExt;
import com.daltedex.billing.purchase.listener.BillingQueryListener;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper;

public class PremiumTestHelper {

    /**
     * 查询用户premium状态
     */
    public static void queryPremiumState(final String source) {
        // Shorthand that reports under the event name "premium_state_show_ad".
        queryPremiumStateAndReport(source, "premium_state_show_ad");
    }

    public static void queryPremiumStateAndReport(final String source,
                                                  final String eventName) {
        BillingKitTools.getPurchaseManager().queryPurchases(new BillingQueryListener() {
            @Override
            public void onBillingPurchaseQueryFinished(int responseCode, List<PurchaseExt> list) {
                Map<String, Object> params = new HashMap<>();
                params.put("source", source);

                // For any other code, the event is recorded with only the source.
                if (responseCode == 0) {
                    boolean localPremium = BillingKitHelper.Companion.obtainInstance().isPremium();
                    boolean queryPremium = false;
                    if (list != null) {
                        for (PurchaseExt purchaseExt : list) {
                            // Only the first purchase with this SKU is reported, and the loop
                            // stops there; purchases with other SKUs do not set queryPremium.
                            if (TextUtils.equals(purchaseExt.getSku(), "yearly_premium")) {
                                queryPremium = true;
                                params.put("sku", purchaseExt.getSku());
                                params.put("order_id", purchaseExt.getOrderId());
                                params.put("purchase_time", purchaseExt.getPurchaseTime());
                                params.put("purchase_state", purchaseExt.readPurchaseState());
                                break;
                            }
                        }
                    }

                    params.put("vip_local", localPremium) ;
                    params.put("vip_latest",  queryPremium);
                    // For example, a local premium flag of true with no matching purchase gives
                    // vip_equal false.
                    params.put("vip_equal", localPremium == queryPremium) ;
                    bbase.logDebug("vip_tag", "ma_show: query done, latest premium is "
                            + queryPremium + " ,local premium is " + localPremium);

                }
                // Serialising for the log is separate from recording; if it throws, the trace is
                // printed and the event below is still recorded.
                try {
                    bbase.logDebug("vip_tag", "ma_show: query done, "
                            + ", purchase info: " + JsonTools.toJson(params));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                bbase.getUsage().recordEventWithParams(eventName, params);
            }
        });
    }



}
