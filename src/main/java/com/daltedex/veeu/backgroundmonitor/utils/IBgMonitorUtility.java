/*
 * Declares the host-supplied hooks for usage recording, build type, dev mode and a remote process
 * id.
 */
package com.daltedex.veeu.backgroundmonitor.utils;

import android.content.Context;

import java.util.Map;

public interface IBgMonitorUtility {
    void recordUsage(Context ctx, String s, Map<String, Object> map);

    String getBuildType();

    boolean getDevMode();

    int getRemotePid(Context ctx);
}
