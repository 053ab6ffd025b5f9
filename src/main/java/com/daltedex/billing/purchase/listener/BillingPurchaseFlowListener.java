/*
 * Owner-facing outcome of one purchase flow: either the item with its purchases, or a failure
 * code.
 */
package com.daltedex.billing.purchase.listener;

import com.daltedex.billing.bean.PurchaseExt;

import java.util.List;

/**
 * Told how a purchase flow ended: with its verified purchases, or with the response code of a failure.
 */
public interface BillingPurchaseFlowListener {
    void onPurchasesFinished(String sku, List<PurchaseExt> purchases);

    void onPurchaseFlowResult(int responseCode, String sku, boolean isShowingGoogleWindow);
}
