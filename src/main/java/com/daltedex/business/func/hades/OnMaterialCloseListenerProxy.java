/*
 * Forwards close events to a wrapped listener until clearDelegate detaches it; after that, closes
 * are dropped without error.
 */
package com.daltedex.business.func.hades;

import com.eldedor.android.mediation.api.OnMaterialCloseListener;

class OnMaterialCloseListenerProxy implements OnMaterialCloseListener {
    private OnMaterialCloseListener delegate;

    OnMaterialCloseListenerProxy(OnMaterialCloseListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onMaterialClose() {
        if (delegate != null) {
            delegate.onMaterialClose();
        }
    }

    /**
     * MaterialConfig.release calls this so the proxy no longer reaches the caller's listener.
     */
    void clearDelegate() {
        this.delegate = null;
    }
}
