/*
 * Wraps one push-status upload as an AnalyzeTask for the dispatcher, and execute sends it
 * asynchronously on the upload client's API. The caller's callback is wrapped so that a failure is
 * reported first and then an equal task is removed from the dispatcher. equals and hashCode both
 * delegate to the request, so tasks with equal requests count as the same task whatever their
 * callbacks.
 */
package com.daltedex.lamech.push.network;

import android.support.annotation.NonNull;

import com.daltedex.lamech.common.analyze.AnalyzeDispatcher;
import com.daltedex.lamech.common.analyze.AnalyzeTask;
import com.daltedex.lamech.push.upload.PushStatusUsageRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A task to report push status.
 */

public class PushStatusUsageTask extends AnalyzeTask {

    private Callback<Void> callback;
    private PushStatusUsageRequest request;

    public PushStatusUsageTask(@NonNull PushStatusUsageRequest request) {
        // The default callback ignores both outcomes, so the upload result is discarded.
        this(request, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

    public PushStatusUsageTask(@NonNull final PushStatusUsageRequest request, @NonNull final Callback<Void> callback) {
        super();
        this.request = request;
        this.callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onFailure(call, t);
                // The new task is equal to this one under equals below, since callbacks are not
                // compared.
                AnalyzeDispatcher.getInstance().remove(new PushStatusUsageTask(request, callback));
            }
        };

    }

    @Override
    public void execute() {
        // This goes through getUploadApi, whose client is separate from the one getApi uses.
        LamechApi api = LamechServiceGenerator.getInstance().getUploadApi();
        api.uploadPushStatus(request).enqueue(callback);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PushStatusUsageTask that = (PushStatusUsageTask) o;

        // Only the request is compared, so two tasks carrying different callbacks are still equal.
        return request.equals(that.request);

    }

    @Override
    public int hashCode() {
        return request.hashCode();
    }
}
