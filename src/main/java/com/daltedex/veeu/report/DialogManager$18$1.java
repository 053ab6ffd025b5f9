/*
 * Logs how the not-interested report request from the popup menu ended; the user sees nothing and
 * nothing is retried.
 */
package com.daltedex.veeu.report;

import com.daltedex.veeu.util.TLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DialogManager$18$1 implements Callback<Void> {
    final  DialogManager$18 outer;

    DialogManager$18$1(DialogManager$18 popupWindow) {
        this.outer = popupWindow;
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
