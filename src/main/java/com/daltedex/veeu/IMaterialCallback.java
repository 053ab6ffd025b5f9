/*
 * Reports the outcome and user actions for an ad shown through IBiuAdManager.
 */
package com.daltedex.veeu;

import com.eldedor.android.mediation.api.IMaterial;

public interface IMaterialCallback {
    void onSuccess(IMaterial iMaterial);
    void onFailed();
    void onClick();
    void onClose();
}
