/*
 * Holds the host's rewarded-ad listener and forwards reward and dismiss events to it. Without a
 * listener, both events are dropped silently.
 */
package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterialListener;

public abstract class IncentiveMaterialImpl extends MaterialImpl implements IIncentiveMaterial {
    private IIncentiveMaterialListener incentiveListener;

    @Override
    public void setIncentiveMaterialListener(IIncentiveMaterialListener listener) {
        this.incentiveListener = listener;
    }

    public void onRewarded(float amount, String type) {
        if (incentiveListener != null) {
            incentiveListener.onRewarded(amount, type);
        }
    }

    public void onDismiss() {
        if (incentiveListener != null) {
            incentiveListener.onDismissed();
        }
    }
}
