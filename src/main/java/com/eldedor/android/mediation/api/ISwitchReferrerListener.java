/*
 * Called by Mediation.updateReferrer on a real change; old is null the first time.
 */
package com.eldedor.android.mediation.api;

public interface ISwitchReferrerListener {
    void onReferrerUpdated(String oldReferrer, String newReferrer);
}
