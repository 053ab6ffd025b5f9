/*
 * A callback with a single completion hook that carries no data.
 */
package com.lannera.operate.network.callback;

public interface Callback1 {
    void onDone();
}
