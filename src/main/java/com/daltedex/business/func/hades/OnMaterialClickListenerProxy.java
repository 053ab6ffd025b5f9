/*
 * Forwards click events to a wrapped listener until clearDelegate detaches it; after that, clicks
 * are silently dropped.
 */
package com.daltedex.business.func.hades;

import com.eldedor.android.mediation.api.OnMaterialClickListener;

class OnMaterialClickListenerProxy implements OnMaterialClickListener {
    private OnMaterialClickListener delegate;

    OnMaterialClickListenerProxy(OnMaterialClickListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onMaterialClick() {
        if (delegate != null) {
            delegate.onMaterialClick();
        }
    }

    /**
     * Called from MaterialConfig.release to cut the link to the caller's listener.
     */
    void clearDelegate() {
        this.delegate = null;
    }
}
