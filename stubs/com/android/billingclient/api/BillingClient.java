/*
 * Stand-in for Play Billing's BillingClient (com.android.billingclient 1.x; the served 4.x changed the
 * listener API). There is no Play Store here: the client connects, owns no purchase and every purchase
 * flow ends cancelled, so the user stays unpaid. Like the real client it answers on the main thread,
 * after the call has returned. Only a test's own call (standInOwn, standInPay) gives
 * the account a purchase, and standInOffer lists a product with its price.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** The account's purchases and the store's products, by sku; shared by every client. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Map<String, String> ownedTypes = new LinkedHashMap<>();
    private static final Map<String, Purchase> payments = new LinkedHashMap<>();
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();

    /** Test hook: the account already owns this purchase. */
    public static synchronized void standInOwn(String skuType, Purchase purchase) {
        owned.put(purchase.getSku(), purchase);
        ownedTypes.put(purchase.getSku(), skuType);
    }

    /** Test hook: the next purchase flow for this purchase's sku is paid and ends with it. */
    public static synchronized void standInPay(Purchase purchase) {
        payments.put(purchase.getSku(), purchase);
    }

    /** Test hook: the store lists this product. */
    public static synchronized void standInOffer(SkuDetails details) {
        products.put(details.getSku(), details);
    }

    public static synchronized void standInReset() {
        owned.clear();
        ownedTypes.clear();
        payments.clear();
        products.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Setup here always succeeds at once, and onBillingServiceDisconnected is never called,
        // unlike the real client, which binds the Play Store service and can fail to connect or
        // lose the connection later.
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public int isFeatureSupported(String feature) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        // Unlike the real client, which asks the installed Play Store, subscriptions are the only
        // feature reported as supported here.
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<String, Purchase> e : owned.entrySet()) {
                if (skuType.equals(ownedTypes.get(e.getKey()))) {
                    list.add(e.getValue());
                }
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, list);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, null));
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                SkuDetails details = products.get(sku);
                if (details != null && details.getType().equals(params.getSkuType())) {
                    list.add(details);
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, list));
    }

    /** The purchase window: paid only where a test has paid for the sku, otherwise the user cancels. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown for the activity, and the params' old skus are never read
        // here, so a flow with old skus does not replace them as a real subscription upgrade
        // would; the outcome comes only from the test hooks.
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        final Purchase paid;
        synchronized (BillingClient.class) {
            if (owned.containsKey(params.getSku())) {
                return BillingResponse.ITEM_ALREADY_OWNED;
            }
            paid = payments.remove(params.getSku());
            if (paid != null) {
                owned.put(paid.getSku(), paid);
                ownedTypes.put(paid.getSku(), params.getSkuType());
            }
        }
        if (paid == null) {
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        } else {
            List<Purchase> list = new ArrayList<>();
            list.add(paid);
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(BillingResponse.OK, list));
        }
        return BillingResponse.OK;
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onConsumeResponse(BillingResponse.SERVICE_DISCONNECTED, purchaseToken));
            return;
        }
        int code = BillingResponse.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Purchase p : new ArrayList<>(owned.values())) {
                if (p.getPurchaseToken().equals(purchaseToken) && SkuType.INAPP.equals(ownedTypes.get(p.getSku()))) {
                    owned.remove(p.getSku());
                    ownedTypes.remove(p.getSku());
                    code = BillingResponse.OK;
                }
            }
        }
        final int response = code;
        mainHandler.post(() -> listener.onConsumeResponse(response, purchaseToken));
    }
}
