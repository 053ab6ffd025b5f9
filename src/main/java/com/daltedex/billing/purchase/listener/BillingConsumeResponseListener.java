/*
 * Callback for a finished consume, passing back the token that was asked about.
 */
package com.daltedex.billing.purchase.listener;

/**
 * Told when consuming a purchase token has finished, with the billing response code.
 */
public interface BillingConsumeResponseListener {
    void onConsumeFinished(int responseCode, String purchaseToken);
}
