/*
 * Result of a login started by IBiuLoginCallback.goLogin: success carries the account info and
 * source, failure a message.
 */
package com.daltedex.veeu;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.network.bean.ThirdPartyInfo;

public interface ILoginResultCallback {
    void onLoginSuccess(VeeuConstant.LoginType loginType, ThirdPartyInfo thirdPartyInfo, int source);

    void onLoginFailed(VeeuConstant.LoginType loginType, String content);
}
