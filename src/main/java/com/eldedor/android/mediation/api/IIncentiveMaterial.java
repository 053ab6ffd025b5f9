/*
 * A rewarded ad: the host sets a listener, then shows the ad and hears of the reward and of the
 * close.
 */
package com.eldedor.android.mediation.api;

import android.content.Context;

public interface IIncentiveMaterial extends IMaterial {
    /** False when the ad can't be shown now; no listener is called then. */
    boolean show(Context context);

    void setIncentiveMaterialListener(IIncentiveMaterialListener listener);
}
