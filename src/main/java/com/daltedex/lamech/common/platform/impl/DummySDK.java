/*
 * Placeholder whose getContext always returns null, so its callers must handle a missing context.
 */
package com.daltedex.lamech.common.platform.impl;

import android.content.Context;

import com.daltedex.lamech.common.platform.LamechSDK;

/**
 * No host yet: there is no context.
 */
public class DummySDK implements LamechSDK {
    @Override
    public Context getContext() {
        return null;
    }
}
