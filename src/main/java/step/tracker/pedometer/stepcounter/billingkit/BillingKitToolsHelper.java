/*
 * Sets up the billing library once per process. It supplies the server host, an auth token and a
 * usage record made on first use, starts the purchase manager, and sends purchase query results to
 * BillingKitHelper so the premium state follows the purchases.
 */
package step.tracker.pedometer.stepcounter.billingkit;

import android.content.Context;

import com.daltedex.billing.BiIToolSetting;
import com.daltedex.billing.BillingKitTools;
import com.daltedex.billing.purchase.listener.BillingSetupListener;
import com.daltedex.billing.usage.BiUsageRecord;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.tark.serverlocating.ServerLocator;

import java.util.List;

public class BillingKitToolsHelper {
    /**
     * This flag is static, so once any instance has finished init, setUp on any instance returns
     * at once.
     */
    private static boolean initialized = false;

    public void setUp(Context ctxt) {
        if (initialized) {
            return;
        }
        BillingKitTools.init(ctxt, "YOUR_BASE64_ENCODED_PUBLIC_KEY", new BiIToolSetting() {

            BiUsageRecord usageRecord;

            @Override
            public String getHost() {
                return ServerLocator.getBaseUrl(false);
            }

            @Override
            public String getAuthToken() {
                return TokenProvider.getToken(bbase.getApplication());
            }

            @Override
            public BiUsageRecord getUsageRecord() {
                // The record is made on first request and the same one is returned on every later
                // call to this setting object.
                if (usageRecord == null) {
                    usageRecord = new BiUsageRecordImpl();
                }
                return usageRecord;
            }
        });
        initialized = true;
        // Setup is started with no listener, so its outcome is not reported here; purchase results
        // arrive only through the query listener below.
        BillingKitTools.getPurchaseManager().setup((BillingSetupListener)null);
        BillingKitTools.getPurchaseManager().setQueryListener((code, purchases) -> {
            handlePurchases(code, purchases);
        });
    }

    private static void handlePurchases(int code, List purchases) {
        // Only code 0 passes the purchase list on; any other code is dropped and the premium state
        // is left unchanged.
        if (code == 0) {
            BillingKitHelper.Companion.obtainInstance().updatePremiumFromPurchases(purchases);
        }
    }
}
