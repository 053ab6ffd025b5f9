/*
 * Singleton facade over BillingManager that fans its callbacks out to listeners. init creates the
 * shared instance and registers it with BillingKitTools.Ext. setup then builds the BillingManager
 * from the BiSettings app context and app key, and it must run before any query, consume, purchase
 * or state call, since those dereference it. Purchase-flow results go first to every global flow
 * listener, then to the listeners registered for that product id, while global query results go to
 * the single query listener. release clears the listeners and releases the BillingManager but
 * keeps the reference, so a later setup returns early.
 */
package com.daltedex.billing.purchase;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.daltedex.billing.BiKeep;
import com.daltedex.billing.BiSettings;
import com.daltedex.billing.BillingKitTools;
import com.daltedex.billing.annotation.BillingServiceConnectState;
import com.daltedex.billing.bean.PurchaseExt;
import com.daltedex.billing.purchase.listener.BillingConsumeResponseListener;
import com.daltedex.billing.purchase.listener.BillingPurchaseFlowListener;
import com.daltedex.billing.purchase.listener.BillingQueryListener;
import com.daltedex.billing.purchase.listener.BillingSetupListener;
import com.daltedex.billing.purchase.listener.BillingSkuDetailsResponseListener;
import com.daltedex.billing.util.BiLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiPurchaseManager implements BiKeep {
    final static String TAG = BiPurchaseManager.class.getSimpleName();

    private BiPurchaseManager() {
    }

    /**
     * The instance is created at most once, but every call, repeated or not, hands the same
     * instance to BillingKitTools.Ext.
     */
    public static void init() {
        // double checked locking
        if (instance == null) {
            synchronized (BiPurchaseManager.class) {
                if (instance == null) {
                    instance = new BiPurchaseManager();
                }
            }
        }
        BillingKitTools.Ext.setPurchaseManager(instance);
    }

    private static BiPurchaseManager instance;

    /**
     * Null until setup, and it is never reset, even by release.
     */
    private BillingManager billingManager;

    /**
     * Global flow listeners, created lazily by addFlowListener and notified for every product.
     */
    List<BillingPurchaseFlowListener> purchaseFlowListeners;

    /**
     * Created only in setup, so addSkuFlowListener and removeSkuFlowListener need setup to have
     * run first or they dereference null.
     */
    Map<String, List<BillingPurchaseFlowListener>> skuFlowListeners;

    /**
     * Receives only results from the manager's global purchase query, not from queryPurchases
     * calls, which take their own listener.
     */
    BillingQueryListener queryListener;

    public void setup(@Nullable final BillingSetupListener listener) {
        // A second setup, including one after release, only logs a warning and leaves the first
        // listener and manager in place.
        if (billingManager != null) {
            BiLog.logWarn("BiPurchaseManager has initialized");
            return;
        }

        // The map is ready before the BillingManager exists, so its callbacks can look up
        // per-product listeners from the start.
        skuFlowListeners = new HashMap<>();
        billingManager = new BillingManager(BiSettings.getInstance().getAppContext(), BiSettings.getInstance().getAppKey(), new BillingManager.OnBillingInteractionListener() {
            @Override
            public void onSetupFinished(int response) {
                BiLog.info(TAG, "onBillingClientSetupFinished: " + response);

                if (listener != null) {
                    listener.onSetupFinished(response);
                }
            }

            @Override
            public void onGlobalQueryFinished(int response, List<PurchaseExt> purchases) {
                // Zero is the ok code, so only other codes are logged; the query listener is
                // called either way, including on failure.
                if (response != 0) {
                    BiLog.info(TAG, "onGlobalQueryPurchasesFinished: " + response);
                }

                if (queryListener != null) {
                    queryListener.onBillingPurchaseQueryFinished(response, purchases);
                }
            }

            @Override
            public void onPurchaseFlowSuccess(String itemId, List<PurchaseExt> purchases) {
                BiLog.info(TAG, "onPurchasesFlowSuccess: " + itemId);

                if (purchaseFlowListeners != null) {
                    // Iterating a copy lets a listener add or remove itself during dispatch
                    // without a ConcurrentModificationException on the live list.
                    for (BillingPurchaseFlowListener purchaseFlowListener : new ArrayList<>(purchaseFlowListeners)) {
                        purchaseFlowListener.onPurchasesFinished(itemId, purchases);
                    }
                }

                // Per-product listeners run after all global ones and only for the matching
                // itemId.
                List<BillingPurchaseFlowListener> temp = skuFlowListeners.get(itemId);
                if (temp != null) {
                    for (BillingPurchaseFlowListener purchaseFlowListener : new ArrayList<>(temp)) {
                        purchaseFlowListener.onPurchasesFinished(itemId, purchases);
                    }
                }
            }

            @Override
            public void onPurchaseFlowFailed(int response, String productId, boolean isShowingGoogleWindow) {
                BiLog.info(TAG, "onPurchaseFlowFailed: " + productId + ", resp: " + response + " isShowingGoogleWindow: " + isShowingGoogleWindow);

                if (purchaseFlowListeners != null) {
                    for (BillingPurchaseFlowListener purchaseFlowListener : new ArrayList<>(purchaseFlowListeners)) {
                        purchaseFlowListener.onPurchaseFlowResult(response, productId, isShowingGoogleWindow);
                    }
                }

                // Failures reach the same two listener groups in the same order as successes.
                List<BillingPurchaseFlowListener> temp = skuFlowListeners.get(productId);
                if (temp != null) {
                    for (BillingPurchaseFlowListener purchaseFlowListener : new ArrayList<>(temp)) {
                        purchaseFlowListener.onPurchaseFlowResult(response, productId, isShowingGoogleWindow);
                    }
                }
            }
        });
    }

    public void queryPurchases(BillingQueryListener listener) {
        billingManager.queryPurchases(listener);
    }

    /**
     * Wraps the single id in a one-element list and delegates to the list overload.
     */
    public void querySkuDetails(String skuType, String productId, BillingSkuDetailsResponseListener listener) {
        List<String> productIds = new ArrayList<>();
        productIds.add(productId);
        querySkuDetails(skuType, productIds, listener);
    }
    public void querySkuDetails(String skuType, List<String> productIds, final BillingSkuDetailsResponseListener listener) {
        billingManager.querySkuDetails(skuType, productIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // The listener is called without a null check, so callers must pass one.
                listener.onSkuDetailsResponse(responseCode, skuDetailsList);
            }
        });
    }

    public void consume(final String purchaseToken, final BillingConsumeResponseListener listener) {
        billingManager.consume(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                // As with SKU details, the listener must be non-null because it is invoked
                // directly.
                listener.onConsumeFinished(responseCode, purchaseToken);
            }
        });
    }

    public void launchPurchaseFlow(Activity mActivity, String productId, String skuType) {
        // Passes null old SKUs, meaning no existing subscriptions are given for replacement.
        launchPurchaseFlow(mActivity, productId, null, skuType);
    }

    public void launchPurchaseFlow(Activity mActivity, String productId, ArrayList<String> oldSKUs, String skuType) {
        billingManager.launchPurchaseFlow(mActivity, productId, oldSKUs, skuType);
    }

    public void addSkuFlowListener(String skuId, BillingPurchaseFlowListener listener) {
        // Null or empty product ids are ignored, so such listeners are never stored.
        if (TextUtils.isEmpty(skuId)) return;

        List<BillingPurchaseFlowListener> temp = skuFlowListeners.get(skuId);
        if (temp == null) {
            temp = new ArrayList<>();
            skuFlowListeners.put(skuId, temp);
        }
        // Duplicates are not filtered, so a listener added twice for one product is called twice
        // per result.
        temp.add(listener);
    }

    public void removeSkuFlowListener(String skuId, BillingPurchaseFlowListener listener) {
        if (TextUtils.isEmpty(skuId)) return;
        List<BillingPurchaseFlowListener> temp = skuFlowListeners.get(skuId);
        if (temp != null) {
            // List.remove drops one occurrence, and the whole entry goes once the list is empty,
            // so the map never keeps empty lists.
            temp.remove(listener);
            // clean up empty list
            if (temp.isEmpty()) {
                skuFlowListeners.remove(skuId);
            }
        }
    }

    public void addFlowListener(BillingPurchaseFlowListener listener) {
        if (purchaseFlowListeners == null) {
            purchaseFlowListeners = new ArrayList<>();
        }
        // No duplicate check here either, so each addition yields one more call per result.
        purchaseFlowListeners.add(listener);
    }

    public void removeFlowListener(BillingPurchaseFlowListener listener) {
        if (purchaseFlowListeners != null) {
            purchaseFlowListeners.remove(listener);
        }
    }

    public void setQueryListener(BillingQueryListener queryListener) {
        this.queryListener = queryListener;
    }

    /**
     * The query listener is not cleared here and stays set until setQueryListener replaces it.
     */
    public void release() {
        if (purchaseFlowListeners != null) {
            purchaseFlowListeners.clear();
        }
        if (skuFlowListeners != null) {
            for (List<BillingPurchaseFlowListener> temp : skuFlowListeners.values()) {
                temp.clear();
            }
            skuFlowListeners.clear();
        }

        if (billingManager != null) {
            billingManager.release();
        }
    }

    public boolean isReady() {
        // Like the other delegating calls, this needs setup to have run, since billingManager is
        // null before then.
        return billingManager.isReady();
    }

    @BillingServiceConnectState
    public int getConnectionState(){
       return billingManager.getConnectionState();
    }

    public boolean isSubscriptionSupported(){
        return billingManager.isSubscriptionSupported();
    }
}
