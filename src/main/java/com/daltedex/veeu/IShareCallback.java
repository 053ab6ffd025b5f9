/*
 * Result of shareToFB, plus a hook that hands over the Facebook CallbackManager.
 */
package com.daltedex.veeu;

import com.facebook.CallbackManager;

public interface IShareCallback {

    void onSuccess(String id);

    void onCancel();

    void onError(String s);

    void onSetCallbackManager(CallbackManager callbackManager);
}
