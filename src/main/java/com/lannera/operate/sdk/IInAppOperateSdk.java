/*
 * Host-provided contract that reports whether the feature is enabled and supplies an Android
 * Context.
 */
package com.lannera.operate.sdk;

import android.content.Context;

public interface IInAppOperateSdk {
    boolean isEnabled();
    Context getContext();
}
