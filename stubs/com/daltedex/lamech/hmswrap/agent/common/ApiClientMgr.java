/*
 * Stand-in for the Huawei Mobile Services push agent (a device vendor's service, not to be had here):
 * no HMS on this device, so every call answers with a failure code and no token ever arrives.
 */
package com.daltedex.lamech.hmswrap.agent.common;

public final class ApiClientMgr {
    /**
     * Empty here, while the HMS agent's manager holds and connects the HMS API client.
     */
    public static final ApiClientMgr INST = new ApiClientMgr();
}
