/*
 * Supplies the activation token and runs queued callbacks once activation is confirmed. A
 * delegate, if set, answers getToken and checkActivation. Otherwise the token comes from
 * preferences, and activation is triggered through Activator when the token is missing or the app
 * version changed. addTokenCallback registers one shared listener with Activator and also runs
 * callbacks at once when activation already holds.
 */
package com.daltedex.business.func.noah.eden;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.SettingId;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;

import java.util.concurrent.CopyOnWriteArrayList;

public class TokenProvider {
    private static ITokenProviderDelegate delegate;
    /**
     * A single listener shared by all queued callbacks. It is null once it has fired or been
     * removed, so the next add creates a new one.
     */
    private static Activator.OnTokenAvailable tokenListener = null;
    /**
     * Copy-on-write, so callbacks can be removed while the list is being iterated.
     */
    private static CopyOnWriteArrayList<TokenVaildActionCallBack> tokenCallbacks = null;

    public static void setDelegate(ITokenProviderDelegate d) {
        delegate = d;
    }

    public static String getToken(Context context) {
        if (delegate != null) {
            return delegate.getToken(context);
        }
        return SharePreUtils.getInstance(context).getStringSetting(SettingId.ACTIVATE_TOKEN);
    }

    public static boolean checkActivation(Context context) {
        if (delegate != null) {
            return delegate.checkActivation(context);
        }
        String defaultToken = getToken(context);
        // Returns false after starting activation, so callers wait for the Activator listener
        // instead.
        if (TextUtils.isEmpty(defaultToken) || isVersionChanged(context)) {
            Activator.getInstance(context).activate();
            return false;
        }

        return true;
    }

    public static boolean isVersionChanged(Context context) {
        int defaultInstallVersion = Utils.getVersionCode(context);
        int defaultActivateVersion = SharePreUtils.getInstance(context).getIntSetting
                (SettingId.LAST_ACTIVATE_VERSION);

        // Example: installed version 12 and a stored activate version of 11 give true. A stored
        // value of 0 means no version was recorded and gives false.
        return defaultActivateVersion != 0 && defaultInstallVersion != defaultActivateVersion;
    }

    public synchronized static void addTokenCallback(TokenVaildActionCallBack c) {
        if (c == null) return ;
        if (null == tokenCallbacks)
            tokenCallbacks = new CopyOnWriteArrayList<>();
        tokenCallbacks.add(c);
        // A callback added while the listener is pending joins the same queue and fires with the
        // others.
        if (tokenListener == null) {
            tokenListener = new Activator.OnTokenAvailable() {
                @Override
                public void onTokenAvailable(String token) {
                    // Clearing the field first means a callback added from inside onSuccess
                    // registers a fresh listener.
                    tokenListener = null;
                    if (tokenCallbacks != null){
                        for (TokenVaildActionCallBack callBack : tokenCallbacks) {
                            callBack.onSuccess();
                            tokenCallbacks.remove(callBack);
                        }
                    }
                }
            };
        }
        Activator activator = Activator.getInstance(bbase.getApplication());
        activator.addOnTokenAvailable(tokenListener);
        // When already activated, the listener is removed and every queued callback runs
        // synchronously on the caller's thread, while the class lock is held.
        if (checkActivation(bbase.getApplication())) {
            activator.removeOnTokenAvailable(tokenListener);
            tokenListener = null;
            for (TokenVaildActionCallBack callBack : tokenCallbacks) {
                callBack.onSuccess();
                tokenCallbacks.remove(callBack);
            }
        }
    }

    public synchronized static boolean removeTokenCallback(TokenVaildActionCallBack c) {
        if (tokenCallbacks != null) return tokenCallbacks.remove(c);
        return false;
    }

    public interface TokenVaildActionCallBack {
        void onSuccess();
    }
}
