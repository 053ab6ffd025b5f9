/*
 * Stand-in for the Huawei Mobile Services push agent (a device vendor's service, not to be had here):
 * no HMS on this device, so every call answers with a failure code and no token ever arrives.
 */
package com.daltedex.lamech.hmswrap.agent.push.handler;

public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rst);
}
