/*
 * Callback that TarkCrash invokes with a built TarkCrashInfo for each uncaught exception.
 */
package com.daltedex.business.exception;

public interface ITarkCrashListener {
    void onCrash(TarkCrashInfo info);
}
