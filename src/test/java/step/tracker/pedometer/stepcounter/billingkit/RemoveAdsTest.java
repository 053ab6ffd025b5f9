package step.tracker.pedometer.stepcounter.billingkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Map;

import standin.BillingEndpoints;
import standin.StandInServer;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.removeads.InAppRemoveAdsActivity;

/** Removing the ads by subscription: the purchase check stays in force. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RemoveAdsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = AppTesting.pointAtStandIn();
        RuntimeEnvironment.getApplication();
        BillingClient.standInReset();
    }

    private void buyYear() {
        InAppRemoveAdsActivity activity = Robolectric.buildActivity(InAppRemoveAdsActivity.class).setup().get();
        AppTesting.idle();
        activity.findViewById(R.id.buy_now).performClick();
        AppTesting.idle();
        // no purchase reached the screen: it keeps its cancelled result
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void buyingWithoutPaymentLeavesTheUserNotPremium() {
        buyYear();
        assertFalse(BillingKitHelper.Companion.obtainInstance().isPremium());
    }

    @Test
    public void aPaidPurchaseWithABadSignatureIsRefusedAndNotUploaded() throws Exception {
        BillingClient.standInPay(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"yearly_premium\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"tok\"}", "bm90IGEgc2lnbmF0dXJl"));
        buyYear();
        assertFalse(BillingKitHelper.Companion.obtainInstance().isPremium());
        Map<String, ?> orders = server.kept(BillingEndpoints.ORDERS, java.util.LinkedHashMap::new);
        assertTrue(orders.isEmpty() || !orders.containsKey("GPA.1"));
    }
}
