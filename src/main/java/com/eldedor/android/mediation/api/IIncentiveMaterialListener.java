/*
 * Callbacks of a shown rewarded ad: the reward earned, and the dismissal.
 */
package com.eldedor.android.mediation.api;

public interface IIncentiveMaterialListener {
    void onRewarded(float amount, String type);

    void onDismissed();
}
