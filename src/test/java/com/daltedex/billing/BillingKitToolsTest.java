/*
 * Drives the billing kit end to end under Robolectric. BillingClient's standInOffer, standInPay
 * and standInOwn hooks decide what the store returns, and purchases are signed with a test RSA key
 * whose public half was passed to init. Uploaded orders are read back from the StandInServer. init
 * may run only once per process, so setUp builds the kit on its first call; later tests share it
 * and change only the static host that the tool setting reads. Callbacks arrive on the main looper
 * and uploads run off it, so the tests idle the looper and poll with real sleeps.
 */
package com.daltedex.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.bean.BiPurchase;
import com.daltedex.billing.bean.BiPurchaseRecord;
import com.daltedex.billing.bean.PurchaseExt;
import com.daltedex.billing.purchase.listener.BillingPurchaseFlowListener;
import com.daltedex.billing.usage.BiUsageRecord;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BillingEndpoints;
import standin.StandInServer;

/** The billing SDK's jobs: query, purchase flow, signature check and order upload to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingKitToolsTest {
    // The kit is initialized once per process; the key pair is the test's own, the app holds none.
    private static KeyPair storeKey;
    /**
     * getHost reads this on each request, so a test can point uploads at a failing path and switch
     * them back in the middle of the test.
     */
    private static String host;
    private static StandInServer server;

    /**
     * One entry per flow callback, in arrival order. Comparing its toString checks both which
     * callback ran and its arguments.
     */
    private final List<String> flowResults = new ArrayList<>();
    private final BillingPurchaseFlowListener flowListener = new BillingPurchaseFlowListener() {
        public void onPurchasesFinished(String sku, List<PurchaseExt> purchases) {
            flowResults.add("paid " + sku + " " + purchases.size());
        }

        public void onPurchaseFlowResult(int code, String sku, boolean shown) {
            flowResults.add("failed " + sku + " " + code + " " + shown);
        }
    };
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Before
    public void setUp() throws Exception {
        BillingClient.standInReset();
        // storeKey also works as the once-only flag, because a second init throws, as
        // theKitIsInitializedOnlyOnce checks.
        if (storeKey == null) {
            storeKey = newKeyPair();
            server = StandInServer.start();
            host = server.baseUrl();
            // a config of its own needs debug mode: failed uploads are retried after a second
            BiConfig config = new BiConfig();
            config.setRetryInterval(1);
            BillingKitTools.setDebugMode(true);
            // The public key is passed as Base64 of getEncoded, which for an RSA public key is its
            // X.509 encoding. Purchases signed with the private half then pass the kit's check.
            BillingKitTools.init(RuntimeEnvironment.getApplication(), Base64.getEncoder().encodeToString(storeKey.getPublic().getEncoded()), config,
                    new BiIToolSetting() {
                        public String getHost() { return host; }
                        public String getAuthToken() { return "token-1"; }
                        public BiUsageRecord getUsageRecord() { return null; }
                    });
            // Idling the main looper lets whatever setup posts there finish before the first test
            // runs.
            BillingKitTools.getPurchaseManager().setup(null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reset on every test, because an earlier test may have pointed host at a failing path.
        host = server.baseUrl();
        // Paired with the removal in tearDown, so listeners from earlier test instances do not
        // pile up on the shared manager.
        BillingKitTools.getPurchaseManager().addFlowListener(flowListener);
    }

    @After
    public void tearDown() {
        BillingKitTools.getPurchaseManager().removeFlowListener(flowListener);
    }

    @Test
    public void unpaidAccountOwnsNothingAndTheFlowEndsCancelled() {
        // Orders kept by the server persist across tests, so the test compares counts instead of
        // expecting zero.
        int ordersBefore = orders().size();
        final List<Object> query = new ArrayList<>();
        BillingKitTools.getPurchaseManager().queryPurchases((code, purchases) -> { query.add(code); query.add(purchases); });
        shadowOf(Looper.getMainLooper()).idle();
        // Code 0 with a null list: the query succeeded, but the account owns nothing.
        assertEquals(0, query.get(0));
        assertNull(query.get(1));

        BillingKitTools.getPurchaseManager().launchPurchaseFlow(activity, "yearly_premium", "subs");
        shadowOf(Looper.getMainLooper()).idle();
        // With no standInPay queued, the flow fails with code 1, the billing library's
        // user-cancelled code, together with shown true.
        assertEquals("[failed yearly_premium 1 true]", flowResults.toString());
        assertEquals(ordersBefore, orders().size());
    }

    @Test(expected = IllegalStateException.class)
    public void theKitIsInitializedOnlyOnce() {
        // A second init throws even when it passes the existing tool setting, and the kit built in
        // setUp stays in place.
        BillingKitTools.init(RuntimeEnvironment.getApplication(), "key", BiSettings.getInstance().getToolSetting());
    }

    @Test
    public void verifiedPurchaseIsUploadedOnceItsSkuDetailsAreKnown() throws Exception {
        // Dividing price_amount_micros 2990000 by 1,000,000 gives the uploaded goods_price "2.99",
        // and price_currency_code becomes price_locale.
        BillingClient.standInOffer(new SkuDetails("{\"productId\":\"quarterly_premium\",\"type\":\"subs\",\"price\":\"$2.99\","
                + "\"price_amount_micros\":2990000,\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"P3M\"}"));
        BillingClient.standInPay(purchase(storeKey, "GPA.100", "quarterly_premium", "tok-100"));

        BillingKitTools.getPurchaseManager().launchPurchaseFlow(activity, "quarterly_premium", "subs");
        shadowOf(Looper.getMainLooper()).idle();
        // The verified purchase reaches onPurchasesFinished before any upload, so the flow result
        // does not wait on the server.
        assertEquals("[paid quarterly_premium 1]", flowResults.toString());
        // no sku detail yet: the purchase waits
        idleFor(300);
        assertFalse(orders().containsKey("GPA.100"));

        final List<SkuDetails> listed = new ArrayList<>();
        BillingKitTools.getPurchaseManager().querySkuDetails("subs", "quarterly_premium", (code, list) -> listed.addAll(list));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$2.99", listed.get(0).getPrice());
        // The waiting purchase is uploaded once its details are known. The upload runs off the
        // main thread, hence the polling.
        await(() -> orders().containsKey("GPA.100"));
        JsonObject order = orders().get("GPA.100");
        assertEquals("quarterly_premium", order.get("product_id").getAsString());
        assertEquals("2.99", order.get("goods_price").getAsString());
        assertEquals("USD", order.get("price_locale").getAsString());
        // purchaseTime 1700000000123 ms is sent in whole seconds: dividing by 1000 drops the 123.
        assertEquals("1700000000", order.get("purchase_time").getAsString());
        assertTrue(order.get("subscribed").getAsBoolean());
        // auth_token is the value the tool setting's getAuthToken returns.
        assertEquals("token-1", order.get("auth_token").getAsString());
        idleFor(300);

        final List<PurchaseExt> owned = new ArrayList<>();
        BillingKitTools.getPurchaseManager().queryPurchases((code, purchases) -> owned.addAll(purchases));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GPA.100", owned.get(0).getOrderId());
        // A state of 0 matches the purchaseState in the signed JSON.
        assertEquals(0, owned.get(0).readPurchaseState());
    }

    @Test
    public void badSignatureIsRefusedAndNeverUploaded() throws Exception {
        KeyPair otherKey = newKeyPair();
        // Signed with a key the kit does not hold, so verification fails.
        BillingClient.standInPay(purchase(otherKey, "GPA.200", "yearly_premium", "tok-200"));
        BillingKitTools.getPurchaseManager().launchPurchaseFlow(activity, "yearly_premium", "subs");
        shadowOf(Looper.getMainLooper()).idle();
        // Code 6 is the billing library's generic error code. The rejected purchase is reported as
        // a failed flow, not a paid one.
        assertEquals("[failed yearly_premium 6 true]", flowResults.toString());

        // An owned purchase with a bad signature is also dropped from queryPurchases, which
        // returns the same code 0 and null list as an empty account.
        BillingClient.standInOwn("inapp", purchase(otherKey, "GPA.201", "coins_pack", "tok-201"));
        final List<Object> query = new ArrayList<>();
        BillingKitTools.getPurchaseManager().queryPurchases((code, purchases) -> { query.add(code); query.add(purchases); });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, query.get(0));
        assertNull(query.get(1));
        // Gives any upload time to happen, so the absence checked next means something.
        idleFor(300);
        assertFalse(orders().containsKey("GPA.200"));
    }

    @Test
    public void failedUploadIsRetriedLaterAndTriesAreCapped() throws Exception {
        // Uploads go to the /down prefix until host is switched back below.
        host = server.baseUrl() + "/down";
        BillingClient.standInOffer(new SkuDetails("{\"productId\":\"coins_100\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"));
        // Details are fetched before paying, so the purchase can be uploaded as soon as the flow
        // ends.
        BillingKitTools.getPurchaseManager().querySkuDetails("inapp", "coins_100", (code, list) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        BillingClient.standInPay(purchase(storeKey, "GPA.300", "coins_100", "tok-300"));
        BillingKitTools.getPurchaseManager().launchPurchaseFlow(activity, "coins_100", "inapp");
        shadowOf(Looper.getMainLooper()).idle();

        // two tries against a server that is not there, then the record waits for the retry interval
        await(() -> server.requests.stream().filter(r -> r.path.equals("/down/pay/order")).count() == 2);
        // Host is switched back only after the second failed request, so the later retry, after
        // the one-second interval set in setUp, reaches the real endpoint.
        host = server.baseUrl();
        // The order is absent at the moment host switches back, which shows that the success below
        // comes from a later retry.
        assertFalse(orders().containsKey("GPA.300"));
        await(() -> orders().containsKey("GPA.300"));

        // The cap is checked on a record directly instead of by waiting out real retries.
        BiPurchaseRecord record = new BiPurchaseRecord();
        record.copyFrom(new BiPurchase(new PurchaseExt(purchase(storeKey, "GPA.301", "coins_100", "tok-301").getOriginalJson(), ""), 0));
        // From a new record, maxTryTimes - 1 increments leave it valid and one more makes it
        // invalid. With maxTryTimes 3, two increments stay valid and the third does not.
        for (int i = 0; i < BiSettings.getInstance().getConfig().getMaxTryTimes() - 1; i++) {
            record.increaseTryTimes();
        }
        assertTrue(record.isValid());
        record.increaseTryTimes();
        assertFalse(record.isValid());
    }

    @Test
    public void uploadAnsweredWithNullIsRetriedLater() throws Exception {
        // Any request under /null/ is answered with the JSON text null: the upload gets a response
        // but no result object, and the record must still be retried.
        server.route("/null/", (request, s) -> StandInServer.Response.json("null"));
        host = server.baseUrl() + "/null";
        BillingClient.standInOffer(new SkuDetails("{\"productId\":\"coins_200\",\"type\":\"inapp\",\"price\":\"$1.99\","
                + "\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}"));
        BillingKitTools.getPurchaseManager().querySkuDetails("inapp", "coins_200", (code, list) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        BillingClient.standInPay(purchase(storeKey, "GPA.400", "coins_200", "tok-400"));
        BillingKitTools.getPurchaseManager().launchPurchaseFlow(activity, "coins_200", "inapp");
        shadowOf(Looper.getMainLooper()).idle();

        // Waits until the null answer has been given at least once before host is restored.
        await(() -> server.requests.stream().anyMatch(r -> r.path.equals("/null/pay/order")));
        idleFor(300);
        host = server.baseUrl();
        // The order can arrive only through a retry made after host was switched back.
        await(() -> orders().containsKey("GPA.400"));
    }

    /**
     * The orders the server keeps under BillingEndpoints.ORDERS, looked up by order id.
     */
    private static Map<String, JsonObject> orders() {
        return server.kept(BillingEndpoints.ORDERS, java.util.LinkedHashMap::new);
    }

    private static KeyPair newKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 2048-bit RSA keys: one per process for storeKey, and a new one for each wrong-key test.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static Purchase purchase(KeyPair key, String orderId, String sku, String token) throws Exception {
        // The fields of a Play purchase JSON; purchaseState 0 means purchased.
        String json = "{\"orderId\":\"" + orderId + "\",\"packageName\":\"step.tracker.pedometer.stepcounter\",\"productId\":\""
                + sku + "\",\"purchaseTime\":1700000000123,\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}";
        // SHA1withRSA over the exact JSON bytes, the scheme Play billing signatures use, so a
        // verifier holding the matching public key accepts them. Any change to json after signing
        // would fail the check.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(json.getBytes());
        return new Purchase(json, Base64.getEncoder().encodeToString(signer.sign()));
    }

    /**
     * Keeps the main looper running for a fixed stretch of real time, for checks that something
     * did not happen.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Polls for up to 10 seconds, idling the main looper between checks so posted callbacks run,
     * then asserts, so a timeout fails the test instead of hanging it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
