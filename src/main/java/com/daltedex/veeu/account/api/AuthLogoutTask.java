/*
 * Clears the VeeuApiService caches off the main thread. It reports a result code to the callback
 * on the main thread.
 */
package com.daltedex.veeu.account.api;

import android.os.AsyncTask;

import com.daltedex.veeu.account.FeedsLoginManager;
import com.daltedex.veeu.network.VeeuApiService;

/** Ends the feeds login: drops the cached host user and account data; LOGOUT_OK when done. */
public class AuthLogoutTask extends AsyncTask<Void, Void, Integer> {

    public interface Callback {
        void onResult(int result);
    }

    private final Callback mCallback;

    public AuthLogoutTask(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            VeeuApiService.clearCaches();
            return FeedsLoginManager.LOGOUT_OK;
        } catch (RuntimeException e) {
            // Any runtime failure gives a value different from LOGOUT_OK.
            return FeedsLoginManager.LOGOUT_OK + 1;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread.
        mCallback.onResult(result);
    }
}
