/*
 * A callback that reports either a typed success value or a typed error value.
 */
package com.lannera.operate.network.callback;

public interface Callback4<S, E> {
    void onSuccess(S data);
    void onError(E error);
}
