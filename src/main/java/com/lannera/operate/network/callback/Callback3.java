/*
 * A callback with a start hook and a success hook that receives typed data.
 */
package com.lannera.operate.network.callback;

public interface Callback3<T> {
    void onStart();
    void onSuccess(T data);
}
