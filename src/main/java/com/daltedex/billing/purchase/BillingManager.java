/*
 * Wraps one BillingClient. Every operation is a Runnable passed to executeServiceRequest, which
 * runs it at once when connected or holds it until the pending connection attempt answers. The
 * constructor registers a broadcast receiver and queues a first purchase query whose result goes
 * to the interaction listener. Purchases from queries and flows are filtered by their signature
 * against publicKey. When the config is enabled, flow purchases, SKU types and SKU details are fed
 * into BiPurchaseRecorder. release unregisters the receiver and ends the connection.
 */
package com.daltedex.billing.purchase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.daltedex.billing.BiSettings;
import com.daltedex.billing.annotation.BillingServiceConnectState;
import com.daltedex.billing.bean.BiPurchase;
import com.daltedex.billing.bean.BiSkuDetail;
import com.daltedex.billing.bean.PurchaseExt;
import com.daltedex.billing.purchase.listener.BillingQueryListener;
import com.daltedex.billing.util.BiLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Desc: 连接 Google Play 结算服务, 查询、购买、消耗; 通过验签的购买交给 BiPurchaseRecorder 上传
 */
class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = BillingManager.class.getSimpleName();

    /**
     * Callbacks to the owner; response values are BillingClient.BillingResponse codes.
     * isShowingGoogleWindow is true only for failures reported from onPurchasesUpdated, after
     * launchBillingFlow returned OK. Setup and launch failures pass false.
     */
    interface OnBillingInteractionListener {
        void onSetupFinished(int response);

        void onGlobalQueryFinished(int response, List<PurchaseExt> purchases);

        void onPurchaseFlowSuccess(String itemId, List<PurchaseExt> purchases);

        void onPurchaseFlowFailed(int response, String productId, boolean isShowingGoogleWindow);
    }

    private final Context context;
    private final String publicKey;
    private final OnBillingInteractionListener listener;
    private final BillingClient billingClient;
    /**
     * Requests waiting for a connection. The queue is drained once per setup answer, whether the
     * setup succeeded or failed.
     */
    private final List<Runnable> pendingRequests = new ArrayList<>();

    /**
     * Keeps a second startConnection from being issued while one is still pending.
     */
    @BillingServiceConnectState
    private int connectionState = BillingServiceConnectState.STATE_DISCONNECTED;
    /**
     * The last setup code. Queued requests hand it to their callers when they find the client not
     * ready. It stays SERVICE_DISCONNECTED until the first setup answers.
     */
    private int setupResponse = BillingClient.BillingResponse.SERVICE_DISCONNECTED;
    /**
     * Product of the most recently launched flow, so that failure reports from onPurchasesUpdated
     * can name it. A later launch overwrites it.
     */
    private String flowProductId;

    // BiPurchaseRecorder 的定时任务通过广播请求查询等待中的商品信息
    private final BroadcastReceiver waitingSkuDetailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryWaitingSkuDetails();
        }
    };

    BillingManager(Context context, String publicKey, OnBillingInteractionListener listener) {
        this.context = context;
        this.publicKey = publicKey;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(context).setListener(this).build();
        // Registered for this object's lifetime and unregistered in release. Only broadcasts with
        // this action trigger queryWaitingSkuDetails.
        context.registerReceiver(waitingSkuDetailReceiver, new IntentFilter("action_query_waiting_sku_detail"));

        // 连接后查询一次已购商品
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // A failed setup still drains the queue, so this request runs and gives up
                // silently. The listener has already received the code through onSetupFinished.
                if (!isReady()) {
                    return;
                }
                List<PurchaseExt> purchases = new ArrayList<>();
                int response = queryAllPurchases(purchases);
                // An empty result is reported as null, never as an empty list.
                BillingManager.this.listener.onGlobalQueryFinished(response, purchases.isEmpty() ? null : purchases);
            }
        });
    }

    private void startServiceConnection() {
        // CONNECTING is set before startConnection, so requests that arrive meanwhile only queue
        // and do not open another connection.
        connectionState = BillingServiceConnectState.STATE_CONNECTING;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                setupResponse = responseCode;
                connectionState = responseCode == BillingClient.BillingResponse.OK
                        ? BillingServiceConnectState.STATE_CONNECTED : BillingServiceConnectState.STATE_DISCONNECTED;
                listener.onSetupFinished(responseCode);
                // The queue is copied and cleared before anything runs. A request added while
                // these run goes into the fresh queue instead of changing the list being iterated.
                List<Runnable> requests = new ArrayList<>(pendingRequests);
                pendingRequests.clear();
                for (Runnable request : requests) {
                    request.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the state changes; queued work is untouched. The next executeServiceRequest
                // reconnects because the state is no longer CONNECTING.
                connectionState = BillingServiceConnectState.STATE_DISCONNECTED;
            }
        });
    }

    /**
     * Runs the request once connected; each request checks isReady itself and reports a failed setup.
     */
    private void executeServiceRequest(Runnable request) {
        // The client's isReady is checked too, so a dropped connection whose disconnect callback
        // has not arrived yet still queues and reconnects.
        if (connectionState == BillingServiceConnectState.STATE_CONNECTED && billingClient.isReady()) {
            request.run();
            return;
        }
        pendingRequests.add(request);
        // While CONNECTING, the request just waits for the pending setup to drain it.
        if (connectionState != BillingServiceConnectState.STATE_CONNECTING) {
            startServiceConnection();
        }
    }

    /**
     * Fills in the verified in-app and subscription purchases and returns the response code.
     */
    private int queryAllPurchases(List<PurchaseExt> out) {
        List<Purchase> purchases = new ArrayList<>();
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        int response = result.getResponseCode();
        // Example: INAPP answers OK with 2 purchases and subscriptions are supported. Both are
        // added here, then SUBS is queried and its code becomes the result. If INAPP fails,
        // nothing is added and its code is returned.
        if (response == BillingClient.BillingResponse.OK && isSubscriptionSupported()) {
            if (result.getPurchasesList() != null) {
                purchases.addAll(result.getPurchasesList());
            }
            result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            response = result.getResponseCode();
        }
        // result is whichever query ran last: SUBS when subscriptions were queried, otherwise
        // INAPP. A failed SUBS query keeps the INAPP purchases already added but returns its own
        // error code.
        if (response == BillingClient.BillingResponse.OK && result.getPurchasesList() != null) {
            purchases.addAll(result.getPurchasesList());
        }
        // Only purchases that BiPurchaseHelper accepts against publicKey reach out. A null result
        // adds nothing.
        List<PurchaseExt> verified = BiPurchaseHelper.toPurchaseExts(purchases, publicKey, true);
        if (verified != null) {
            out.addAll(verified);
        }
        return response;
    }

    void queryPurchases(final BillingQueryListener queryListener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // When the client is not ready, the last setup code is reported with null
                // purchases, so the caller always gets one answer.
                if (!isReady()) {
                    queryListener.onBillingPurchaseQueryFinished(setupResponse, null);
                    return;
                }
                List<PurchaseExt> purchases = new ArrayList<>();
                int response = queryAllPurchases(purchases);
                queryListener.onBillingPurchaseQueryFinished(response, purchases.isEmpty() ? null : purchases);
            }
        });
    }

    void querySkuDetails(final String skuType, final List<String> productIds, final SkuDetailsResponseListener detailsListener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) {
                    detailsListener.onSkuDetailsResponse(setupResponse, null);
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(skuType).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // detailsListener always receives the store's answer unchanged. On success
                        // with recording enabled, each SKU's type is stored and the details are
                        // cached and passed to the waiting-detail task before that answer goes
                        // out.
                        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null && isRecording()) {
                            List<BiSkuDetail> details = new ArrayList<>();
                            for (SkuDetails skuDetails : skuDetailsList) {
                                BiPurchaseRecorder.getInstance().setSkuType(skuDetails.getSku(), skuDetails.getType());
                                details.add(new BiSkuDetail(skuDetails));
                            }
                            BiPurchaseRecorder.getInstance().cacheSkuDetails(details);
                            BiPurchaseRecorder.getInstance().activeWaitingSkuDetailTask(details);
                        }
                        detailsListener.onSkuDetailsResponse(responseCode, skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Asks BiPurchaseRecorder for the product ids it still needs details for, split by type. Each
     * non-empty set is queried, and the results are only logged, because the caching happens
     * inside querySkuDetails.
     */
    private void queryWaitingSkuDetails() {
        if (!isRecording()) {
            return;
        }
        // Sets drop duplicate ids before each set becomes a query list.
        Set<String> inappIds = new HashSet<>();
        Set<String> subsIds = new HashSet<>();
        BiPurchaseRecorder.getInstance().collectProductIds(inappIds, subsIds);
        SkuDetailsResponseListener logResult = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                BiLog.info(TAG, "query waiting sku details: " + BiPurchaseHelper.describeResponseCode(responseCode));
            }
        };
        if (!inappIds.isEmpty()) {
            querySkuDetails(BillingClient.SkuType.INAPP, new ArrayList<>(inappIds), logResult);
        }
        if (!subsIds.isEmpty()) {
            querySkuDetails(BillingClient.SkuType.SUBS, new ArrayList<>(subsIds), logResult);
        }
    }

    void consume(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // When the client is not ready, the listener gets the last setup code together
                // with the token it asked about.
                if (!isReady()) {
                    consumeListener.onConsumeResponse(setupResponse, purchaseToken);
                    return;
                }
                billingClient.consumeAsync(purchaseToken, consumeListener);
            }
        });
    }

    void launchPurchaseFlow(final Activity activity, final String productId, final ArrayList<String> oldSkus, final String skuType) {
        // The type is stored before connecting, so it is set even if the flow never launches.
        if (isRecording()) {
            BiPurchaseRecorder.getInstance().setSkuType(productId, skuType);
        }
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // 结算服务不可用时, Google 支付窗口没有弹出
                if (!isReady()) {
                    // false: the store window never opened.
                    listener.onPurchaseFlowFailed(setupResponse, productId, false);
                    return;
                }
                // Set only when a launch is actually attempted, so a later onPurchasesUpdated
                // failure names this product.
                flowProductId = productId;
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSku(productId).setType(skuType).setOldSkus(oldSkus).build();
                int response = billingClient.launchBillingFlow(activity, params);
                // A launch error is reported at once. On OK, the outcome arrives later through
                // onPurchasesUpdated.
                if (response != BillingClient.BillingResponse.OK) {
                    listener.onPurchaseFlowFailed(response, productId, false);
                }
            }
        });
    }

    /**
     * The store's answer to a purchase flow: purchases that pass the signature check are recorded for
     * upload and reported; a flow without any is a failure.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Null if this manager has not launched a flow.
        String productId = flowProductId;
        if (responseCode != BillingClient.BillingResponse.OK || purchases == null) {
            listener.onPurchaseFlowFailed(responseCode, productId, true);
            return;
        }
        List<PurchaseExt> verified = BiPurchaseHelper.toPurchaseExts(purchases, publicKey, true);
        // When every signature fails, an OK store answer is reported as ERROR, still flagged as
        // after the window opened.
        if (verified == null || verified.isEmpty()) {
            BiLog.logWarn("onPurchasesUpdated: no purchase passed the signature check");
            listener.onPurchaseFlowFailed(BillingClient.BillingResponse.ERROR, productId, true);
            return;
        }
        if (isRecording()) {
            // The mcc of the current configuration; 0 when the system has none.
            int mcc = context.getResources().getConfiguration().mcc;
            for (PurchaseExt purchase : verified) {
                BiPurchaseRecorder.getInstance().recordPurchase(new BiPurchase(purchase, mcc));
            }
        }
        // The reported item is the first verified purchase's SKU, not flowProductId.
        listener.onPurchaseFlowSuccess(verified.get(0).getSku(), verified);
    }

    /**
     * The recorder runs only when BillingKitTools.init found the config enabled.
     */
    private boolean isRecording() {
        return BiSettings.getInstance().getConfig() != null && BiSettings.getInstance().getConfig().isEnabled();
    }

    void release() {
        try {
            // A second release makes unregisterReceiver throw IllegalArgumentException. It is
            // logged and ignored, so release can be called again.
            context.unregisterReceiver(waitingSkuDetailReceiver);
        } catch (IllegalArgumentException e) {
            BiLog.logWarn("release: receiver not registered");
        }
        // Queued requests are dropped without any callback.
        pendingRequests.clear();
        if (billingClient.isReady()) {
            billingClient.endConnection();
        }
        // Reset so that a request made after release starts a new connection.
        connectionState = BillingServiceConnectState.STATE_DISCONNECTED;
    }

    boolean isReady() {
        return billingClient.isReady();
    }

    @BillingServiceConnectState
    int getConnectionState() {
        return connectionState;
    }

    boolean isSubscriptionSupported() {
        return billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS) == BillingClient.BillingResponse.OK;
    }
}
