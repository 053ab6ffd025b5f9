/*
 * Runs off the main thread and builds a LoginResponse from the trigger, the login type and whether
 * the host's BiuSdk callback returns a non-empty token. The response, or null, is handed to the
 * callback on the main thread.
 */
package com.daltedex.veeu.account.api;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.account.LoginResponse;

/**
 * Turns a finished third-party sign-in into a feeds login: it succeeds when the host holds a
 * feeds token to sign the account in with. Arguments: provider token, trigger, login type.
 */
public class AuthLoginTask extends AsyncTask<String, Void, LoginResponse> {

    public interface Callback {
        void onResult(LoginResponse response);
    }

    private final Callback mCallback;

    public AuthLoginTask(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected LoginResponse doInBackground(String... params) {
        try {
            int trigger = Integer.parseInt(params[1]);
            int loginType = Integer.parseInt(params[2]);
            // Any type other than PHONE_GOOGLE counts as Facebook.
            String accountType = loginType == FeedsLoginManager.PHONE_GOOGLE
                    ? FeedsLoginManager.LOGIN_GOOGLE : FeedsLoginManager.LOGIN_FACEBOOK;
            // With no host callback there is no token, so the login fails.
            String feedsToken = BiuSdk.getBiuCallback() == null ? null : BiuSdk.getBiuCallback().getToken();
            return new LoginResponse(trigger, loginType, accountType, !TextUtils.isEmpty(feedsToken));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(LoginResponse response) {
        // Runs on the main thread; the callback has to accept null.
        mCallback.onResult(response);
    }
}
