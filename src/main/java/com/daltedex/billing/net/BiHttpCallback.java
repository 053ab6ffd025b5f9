package com.daltedex.billing.net;

/**
 * Delivered on the main thread when used through BiHttpClientManager.enqueue.
 */
public interface BiHttpCallback {

    void onSuccess(String data);
    void onError(BiException e);
}
