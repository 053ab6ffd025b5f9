/*
 * Callback for an owned-purchases query, with the billing response code.
 */
package com.daltedex.billing.purchase.listener;

import com.daltedex.billing.bean.PurchaseExt;

import java.util.List;

/**
 * Told the verified purchases the account owns; the list is null when there are none.
 */
public interface BillingQueryListener {
    void onBillingPurchaseQueryFinished(int responseCode, List<PurchaseExt> purchases);
}
