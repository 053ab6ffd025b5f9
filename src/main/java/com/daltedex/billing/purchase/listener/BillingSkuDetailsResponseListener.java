/*
 * Callback with the store's raw SkuDetails list and its response code.
 */
package com.daltedex.billing.purchase.listener;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Told the products the store lists for a query.
 */
public interface BillingSkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
