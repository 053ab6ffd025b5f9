/*
 * A callback that pairs a start hook with a finish hook; neither carries data.
 */
package com.lannera.operate.network.callback;

public interface Callback2 {
    void onStart();
    void onFinish();
}
