/*
 * Implemented by the host so the module can ask it for a Context.
 */
package com.daltedex.lamech.common.platform;

import android.content.Context;

/**
 * What the host hands the module: its application context.
 */
public interface LamechSDK {
    Context getContext();
}
