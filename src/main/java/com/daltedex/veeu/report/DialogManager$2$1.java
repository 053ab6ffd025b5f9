/*
 * Logs how the follow request from the menu dialog ended; the user sees nothing and nothing is
 * retried.
 */
package com.daltedex.veeu.report;

import com.daltedex.veeu.util.TLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DialogManager$2$1 implements Callback<Void> {
    final  DialogManager$2 outer;

    DialogManager$2$1(DialogManager$2 listener) {
        this.outer = listener;
    }

    /**
     * Retrofit calls this for any HTTP reply, error codes included, so only the status code is
     * logged.
     */
    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        TLog.i(DialogManager.TAG, "response code = [%s]", response.code());
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        TLog.i(DialogManager.TAG, "onFailure");
    }
}
