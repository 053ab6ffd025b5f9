/*
 * MediationManager calls start and may call timeOut later, and the subclass's network callbacks
 * call onLoadSucceed or onLoadFailed. Every path ends in finish, which flips done under the
 * instance lock, so each run sends at most one ResultListener call. start clears done and sets the
 * listener before requesting, so a load can be started again.
 */
package com.eldedor.android.mediation.impl;

import android.content.Context;
import android.content.Intent;

import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.IMaterialLoaderType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One network's load for one source. The adapter starts it in requestMediation and ends it with
 * onLoadSucceed or onLoadFailed; the first result counts, later ones (and those after a timeout)
 * are dropped.
 */
public abstract class LoadImpl {
    /**
     * MediationManager's Result implements this; onFailed always gets a non-null reason.
     */
    interface ResultListener {
        void onLoaded(LoadImpl load, List<IMaterial> materials);

        void onFailed(LoadImpl load, String reason);
    }

    protected final int mSourceId;
    protected final String mPlacement;
    private ResultListener resultListener;
    private boolean done;

    public LoadImpl(int adSourcePositionid, String placementId) {
        this.mSourceId = adSourcePositionid;
        this.mPlacement = placementId;
    }

    public abstract void requestMediation(Context context, int count);

    public abstract void onTimeOut();

    public abstract boolean supportTimeOut();

    public abstract long getMaxTimeOutTime();

    public abstract int getSSPId();

    public abstract IMaterialLoaderType getLoaderType();

    /**
     * The listener is set before requestMediation, so a network that answers synchronously is not
     * lost.
     */
    synchronized void start(Context context, int count, ResultListener listener) {
        resultListener = listener;
        done = false;
        requestMediation(context, count);
    }

    /** Ends a load that has not answered in time. */
    void timeOut() {
        // onTimeOut runs outside the lock so the subclass can cancel its request. A result
        // arriving between the check and finish wins, and finish then drops the timeout.
        synchronized (this) {
            if (done) {
                return;
            }
        }
        onTimeOut();
        finish(null, "timeout");
    }

    public void onLoadSucceed(IMaterial material) {
        onLoadSucceed(Collections.singletonList(material));
    }

    /**
     * Entries that are not materials are skipped, and an empty result counts as a failure. For
     * example, onLoadSucceed with a null material gives a one-element list with nothing usable,
     * which is reported as "no fill".
     */
    public void onLoadSucceed(List materials) {
        List<IMaterial> list = new ArrayList<>();
        for (Object material : materials) {
            if (material instanceof IMaterial) {
                list.add((IMaterial) material);
            }
        }
        finish(list, null);
    }

    public void onLoadFailed(int errorCode) {
        onLoadFailed(errorCode, "");
    }

    public void onLoadFailed(String message) {
        finish(null, message);
    }

    /**
     * For code 3 and message "x" the reason is "3 x". The int-only form gives "3 " with a trailing
     * space.
     */
    public void onLoadFailed(int errorCode, String message) {
        finish(null, errorCode + " " + message);
    }

    private void finish(List<IMaterial> materials, String reason) {
        ResultListener listener;
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            listener = resultListener;
        }
        // With no listener the result is still used up, since done is already set.
        if (listener == null) {
            return;
        }
        if (materials != null && !materials.isEmpty()) {
            listener.onLoaded(this, materials);
        } else {
            // A null reason, from an empty success or from onLoadFailed given null, becomes "no
            // fill".
            listener.onFailed(this, reason == null ? "no fill" : reason);
        }
    }

    /** Opens the page a material's call to action leads to. */
    public void startCTAActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
