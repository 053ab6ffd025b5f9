/*
 * Placeholder implementation that always reports the feature as enabled and returns null instead
 * of a Context.
 */
package com.lannera.operate.sdk.dummy;

import android.content.Context;

import com.lannera.operate.sdk.IInAppOperateSdk;

public class DummyInAppOperateSdk implements IInAppOperateSdk {
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Context getContext() {
        return null;
    }
}
