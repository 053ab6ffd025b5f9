/*
 * Callback with start, coded-error and typed-success notifications for a share.
 */
package com.daltedex.galrerix.sharekits.pattern;

public interface ShareCallBack<V> {

    void onStart();

    void onError(int errorCode, Exception e);

    void onSuccess(V successInfo);
}
