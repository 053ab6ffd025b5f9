/*
 * Login state, third-party account info and a way to start login, set through
 * BiuSdk.setLoginCallback.
 */
package com.daltedex.veeu;

import android.app.Activity;

import com.daltedex.veeu.network.bean.ThirdPartyInfo;

public interface IBiuLoginCallback {
    boolean isLogin();
    ThirdPartyInfo getThirdPartInfo();
    void goLogin(Activity activity, int source, ILoginResultCallback callback);
}
