/*
 * Declares the app-wide manager that holds a popup ad material, loads the exit ad from an account
 * material config, and receives lifecycle callbacks.
 */
package com.daltedex.business.func.global;

import com.daltedex.business.base.AccountConfig;
import com.eldedor.android.mediation.api.IPopupMaterial;

public interface GlobalManager {

    IPopupMaterial getPopupMaterial();

    void setPopupMaterial(IPopupMaterial mPopupMaterial);

    void loadExitAd(AccountConfig.MaterialBean materialBean);

    void onStart();

    void onStop();

    void onDestroy();
}
