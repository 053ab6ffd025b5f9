/*
 * Forwards reward and dismiss events, passing the reward amount and type through unchanged, to a
 * wrapped incentive listener until clearDelegate detaches it; later events are dropped.
 */
package com.daltedex.business.func.hades;

import com.eldedor.android.mediation.api.IIncentiveMaterialListener;

class OnMaterialIncentiveListenerProxy implements IIncentiveMaterialListener {
    private IIncentiveMaterialListener delegate;

    OnMaterialIncentiveListenerProxy(IIncentiveMaterialListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onRewarded(float amount, String type) {
        if (delegate != null) {
            delegate.onRewarded(amount, type);
        }
    }

    @Override
    public void onDismissed() {
        if (delegate != null) {
            delegate.onDismissed();
        }
    }

    /**
     * Invoked by MaterialConfig.release; a null delegate passed to the constructor behaves the
     * same way.
     */
    void clearDelegate() {
        this.delegate = null;
    }
}
