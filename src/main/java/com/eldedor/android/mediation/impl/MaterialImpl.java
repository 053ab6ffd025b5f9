/*
 * Every material records its load time when constructed and expires after an hour of elapsed
 * realtime; subclasses can change the span by overriding getDefaultExpireTime. MediationManager
 * sets the source id after loading. The click and close listeners are single slots: each setter
 * replaces the old listener, and a null one is skipped.
 */
package com.eldedor.android.mediation.impl;

import android.os.SystemClock;
import android.util.Log;

import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

/**
 * What every material shares: the source it was loaded for, when it expires, and the click and
 * close listeners the adapter's network callbacks reach.
 */
public abstract class MaterialImpl implements IMaterial {
    private static final String TAG = "Mediation";
    private static final long DEFAULT_EXPIRE_TIME = 60 * 60 * 1000L;

    /**
     * Elapsed realtime keeps counting in deep sleep and ignores wall-clock changes, so adjusting
     * the clock does not move expiry.
     */
    private final long loadedAt = SystemClock.elapsedRealtime();
    private String mediationSpace;
    private OnMaterialClickListener clickListener;
    private OnMaterialCloseListener closeListener;

    void setMediationSpace(String mediationSpace) {
        this.mediationSpace = mediationSpace;
    }

    @Override
    public String getMediationSpace() {
        return mediationSpace;
    }

    /** How long a loaded material may be shown, in milliseconds. */
    public long getDefaultExpireTime() {
        return DEFAULT_EXPIRE_TIME;
    }

    @Override
    public boolean isExpired() {
        // With the default, a material loaded at 1,000 ms is still valid at 3,601,000 ms and
        // expired at 3,601,001 ms.
        return SystemClock.elapsedRealtime() - loadedAt > getDefaultExpireTime();
    }

    @Override
    public void setOnMaterialClickListener(OnMaterialClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setOnMaterialCloseListener(OnMaterialCloseListener listener) {
        this.closeListener = listener;
    }

    public void onClick() {
        if (clickListener != null) {
            clickListener.onMaterialClick();
        }
    }

    public void onClose() {
        if (closeListener != null) {
            closeListener.onMaterialClose();
        }
    }

    /** The network has counted the impression. */
    public void onSSPShown() {
        Log.i(TAG, "material " + getMaterialType() + " of " + mediationSpace + " shown");
    }
}
