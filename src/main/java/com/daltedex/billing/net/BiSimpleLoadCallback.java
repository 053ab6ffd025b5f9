package com.daltedex.billing.net;

/**
 * Gets no payload on success, only the fact that the request succeeded.
 */
public interface BiSimpleLoadCallback {

    void onSuccess();

    void onError(BiException e);
}
