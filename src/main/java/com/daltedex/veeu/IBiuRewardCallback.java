/*
 * Lets the host open its reward rules page; set through BiuSdk.setRewardCallback.
 */
package com.daltedex.veeu;

import android.content.Context;

public interface IBiuRewardCallback {
    void goRewardRulesPage(Context context);

}
