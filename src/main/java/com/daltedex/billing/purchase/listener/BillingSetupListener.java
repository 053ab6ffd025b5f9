/*
 * Callback carrying the connection's setup result.
 */
package com.daltedex.billing.purchase.listener;

/**
 * Told the response code of connecting to the billing service.
 */
public interface BillingSetupListener {
    void onSetupFinished(int responseCode);
}
