package com.daltedex.billing.annotation;

/**
 * Connection states ordered from disconnected (0) to connected (2).
 */
public @interface BillingServiceConnectState {

    /**
     * client is not connected to billing service.
     */
    int STATE_DISCONNECTED = 0;

    /**
     * is connecting or waiting to connect to billing service
     */
    int STATE_CONNECTING = 1;

    /**
     * client is connected to billing service
     */
    int STATE_CONNECTED = 2;
}
