/*
 * Drives the remove-ads flows end to end under Robolectric, against a local HTTP server the app is
 * pointed at, and then checks premium status and ad visibility. setUp clears the billing client
 * and lists two subscriptions with fixed prices and currencies, so every test sees the same
 * catalogue. buyYearFromMe opens Main, goes through the Me tab to the remove-ads screen, checks
 * the shown prices and presses buy. The tests then differ in what the store pays and check what
 * the app granted or uploaded. The coins test seeds a balance on the server, then moves the
 * server's clock forward to end the ad-free day.
 */
package step.tracker.pedometer.stepcounter.billingkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.daltedex.business.bbase;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.BillingEndpoints;
import standin.RemoveAdsEndpoints;
import standin.StandInServer;
import standin.VeeuEndpoints;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.StepDeepLinkProxyActivityActivity;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserAccountInfo;
import step.tracker.pedometer.stepcounter.removeads.InAppAndCoinsRemoveAdsActivity;
import step.tracker.pedometer.stepcounter.removeads.InAppRemoveAdsActivity;
import step.tracker.pedometer.stepcounter.removeads.OnlineRemoveAdsHelper;
import step.tracker.pedometer.stepcounter.utils.AdvertiseHelper;

/** Removing the ads: by subscription (the purchase check stays in force) and with coins for a day. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RemoveAdsTest {
    /**
     * The server returned by pointAtStandIn. Assertions read its kept endpoint state, and the
     * coins test writes its store.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Home's unlock animation spins forever: frames run only as the clock is idled forward.
        ShadowChoreographer.setPaused(true);
        server = AppTesting.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        AppTesting.runStepService();
        // Runs before any offer is made, so offers and queued payments left in the billing
        // client's static state by an earlier test don't carry over.
        BillingClient.standInReset();
        // the store lists the two subscriptions
        BillingClient.standInOffer(new SkuDetails("{\"productId\":\"yearly_premium\",\"type\":\"subs\","
                + "\"price_amount_micros\":3990000,\"price_currency_code\":\"USD\"}"));
        // A second plan in another currency checks currency formatting. Micros are divided by
        // 1,000,000, so 3990000 USD shows as "$3.99" and 1490000 HKD as "HK$1.49".
        BillingClient.standInOffer(new SkuDetails("{\"productId\":\"quarterly_premium\",\"type\":\"subs\","
                + "\"price_amount_micros\":1490000,\"price_currency_code\":\"HKD\"}"));
        // Lets the queued work from the service start and the billing setup run before any test
        // builds a screen.
        AppTesting.idle();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that isn't a TextView, and
        // NullPointerException if root has no such view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity from) {
        Intent next = null;
        // Polls for up to ten seconds of wall-clock time, idling between checks, because the
        // click's work may need several rounds of queued tasks before the start is recorded.
        // getNextStartedActivity consumes the intent it returns.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
        return next;
    }

    /** Me → remove ads: the plans with the store's prices; buying the year unpaid leaves the screen cancelled. */
    private InAppRemoveAdsActivity buyYearFromMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        main.findViewById(R.id.tab_me).performClick();
        AppTesting.idle();
        main.findViewById(R.id.remove_ads).performClick();
        Intent page = started(main);
        assertEquals(InAppRemoveAdsActivity.class.getName(), page.getComponent().getClassName());
        // Robolectric only records started intents, so the recorded intent is replayed into a new
        // controller to get the real screen.
        InAppRemoveAdsActivity activity = Robolectric.buildActivity(InAppRemoveAdsActivity.class, page).setup().get();
        AppTesting.idle();
        View year = activity.findViewById(R.id.one_year_vip);
        assertEquals("$3.99", text(year, R.id.preferential_price));
        // The original price is shown as twice the store price: 3.99 gives 7.98, and 1.49 gives
        // 2.98 on the quarterly plan below.
        assertEquals("$7.98", text(year, R.id.original_price));
        View quarter = activity.findViewById(R.id.three_month_vip);
        assertEquals("HK$1.49", text(quarter, R.id.preferential_price));
        assertEquals("HK$2.98", text(quarter, R.id.original_price));

        activity.findViewById(R.id.buy_now).performClick();
        AppTesting.idle();
        // no purchase reached the screen: it keeps its cancelled result
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void buyingWithoutPaymentFromMeLeavesTheUserNotPremium() {
        buyYearFromMe();
        // Both checks read process-wide state: the helper singleton and the ad switch.
        assertFalse(BillingKitHelper.Companion.obtainInstance().isPremium());
        assertTrue(AdvertiseHelper.Companion.shouldShowAds());
    }

    @Test
    public void aPaidPurchaseWithABadSignatureIsRefusedAndNotUploaded() throws Exception {
        // Queues a purchase in purchaseState 0 whose signature is not one the app accepts. The app
        // must neither grant premium nor send order GPA.1 to the orders endpoint.
        BillingClient.standInPay(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"yearly_premium\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"tok\"}", "bm90IGEgc2lnbmF0dXJl"));
        buyYearFromMe();
        assertFalse(BillingKitHelper.Companion.obtainInstance().isPremium());
        // kept returns the orders endpoint's stored map, or an empty new LinkedHashMap when
        // nothing was stored. The assertion passes when there are no orders at all or none under
        // this id.
        Map<String, ?> orders = server.kept(BillingEndpoints.ORDERS, java.util.LinkedHashMap::new);
        assertTrue(orders.isEmpty() || !orders.containsKey("GPA.1"));
    }

    @Test
    public void theDeepLinkOpensMeWithTheBuyVipDialogAtTheStoresPrice() {
        // the user went through the guide earlier
        PrivacyPolicyHelper.getInstance(app).setAccepted(true);
        // The proxy reads type "me" and action "show_purchase_vip_dialog" and must forward to
        // MainActivity. That forwarded intent is then replayed so Main sees the same extras.
        Intent link = new Intent(app, StepDeepLinkProxyActivityActivity.class)
                .putExtra("type", "me").putExtra("action", "show_purchase_vip_dialog");
        Activity proxy = Robolectric.buildActivity(StepDeepLinkProxyActivityActivity.class, link).setup().get();
        Intent next = started(proxy);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppTesting.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is printed into the failure message, so a wrong or missing dialog shows what
        // was found instead.
        assertTrue(String.valueOf(dialog), dialog instanceof BillingKitDialog && dialog.isShowing());
        assertEquals("$3.99", text(dialog.getWindow().getDecorView(), R.id.current_price));
        assertEquals("$7.98", text(dialog.getWindow().getDecorView(), R.id.origin_price));
        // buying unpaid: the dialog closes and the user stays not premium
        dialog.findViewById(R.id.btn).performClick();
        AppTesting.idle();
        assertFalse(dialog.isShowing());
        assertFalse(BillingKitHelper.Companion.obtainInstance().isPremium());
        // Main's remove-ads title still shows the plain remove-ads string, because no purchase was
        // granted.
        assertEquals(main.getString(R.string.sm_remove_ads), text(main.findViewById(android.R.id.content), R.id.remove_ads_title));
    }

    @Test
    public void coinsBuyOneAdFreeDayThatEndsWhenTheServerSaysSo() {
        // a signed-in user, whose token is the feeds server's too (as the login hands it to bbase), with 250 coins
        UserAccountInfo account = new UserAccountInfo();
        // A user with id 9 is saved as the signed-in account. The same token is given to bbase, so
        // the app's requests and the coins balance name one user.
        account.setUserId(9);
        account.setAuthToken("auth-9");
        LoginUserCache.getInstance().saveAccountInfo(account);
        bbase.setAuthToken("auth-9");
        synchronized (VeeuEndpoints.class) {
            // Seeds 250 coins under one earned-task key for auth-9, creating that user's map on
            // first use. The write is made while holding the lock on VeeuEndpoints.class.
            VeeuEndpoints.state(server).earned.computeIfAbsent("auth-9", k -> new LinkedHashMap<>()).put("watch_video_01", 250);
        }
        InAppAndCoinsRemoveAdsActivity page = Robolectric.buildActivity(InAppAndCoinsRemoveAdsActivity.class).setup().get();
        AppTesting.idle();
        View coins = page.findViewById(R.id.coins_remove_ads_vip);
        assertEquals("Your coins:250", text(coins, R.id.original_price));
        assertTrue(AdvertiseHelper.Companion.shouldShowAds());

        coins.performClick();
        page.findViewById(R.id.buy_now).performClick();
        // Three idle rounds give the chained spend and refresh work room to finish before the
        // toast and label are read.
        for (int i = 0; i < 3; i++) {
            AppTesting.idle();
        }
        assertEquals(page.getString(R.string.payment_successful), ShadowToast.getTextOfLatestToast());
        // The day cost 200 coins (250 − 200 = 50). With 50 left, the next purchase is below the
        // price and is refused below.
        assertEquals("Your coins:50", text(coins, R.id.original_price));
        assertFalse(AdvertiseHelper.Companion.shouldShowAds());

        // 50 coins don't buy another day: refused on the screen, nothing spent
        page.findViewById(R.id.buy_now).performClick();
        AppTesting.idle();
        assertEquals(page.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
        assertEquals("Your coins:50", text(coins, R.id.original_price));

        // a day later the server's ad-free time is over: the next query brings the ads back
        server.store.put(RemoveAdsEndpoints.CLOCK, Clock.offset(Clock.systemUTC(), Duration.ofHours(25)));
        OnlineRemoveAdsHelper.Companion.queryRemoveAdsStatus();
        AppTesting.idle();
        assertTrue(AdvertiseHelper.Companion.shouldShowAds());
    }
}
