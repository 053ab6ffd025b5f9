/*
 * Wraps one token-binding request as an AnalyzeTask for the dispatcher, and execute sends it
 * asynchronously through the shared API. The constructor wraps the caller's callback, so a failure
 * first asks the dispatcher to remove an equivalent task and then informs the caller. hashCode
 * returns the request's hash, captured once; equals is not overridden in this class.
 */
package com.daltedex.lamech.push.network;

import android.support.annotation.NonNull;

import com.daltedex.lamech.common.analyze.AnalyzeDispatcher;
import com.daltedex.lamech.common.analyze.AnalyzeTask;
import com.daltedex.lamech.common.model.SimpleResponse;
import com.daltedex.lamech.push.model.BindTokenRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A task to send a push token binding request.
 */

public class BindTokenTask extends AnalyzeTask {

    private Callback<SimpleResponse> callback;
    private BindTokenRequest request;
    private int requestHash;

    /**
     * This form passes a callback that ignores both outcomes, so the server's reply is discarded.
     */
    public BindTokenTask(@NonNull BindTokenRequest request) {
        this(request, new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {

            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {

            }
        });
    }


    public BindTokenTask(@NonNull final BindTokenRequest request, @NonNull final Callback<SimpleResponse> callback) {
        super();
        this.request = request;
        // enqueue receives this wrapper rather than the caller's callback, which is what lets the
        // failure path reach the dispatcher.
        this.callback = new Callback<SimpleResponse>() {
            @Override
            public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<SimpleResponse> call, Throwable t) {
                // On failure the caller's callback is told. The dispatcher is asked to remove
                // an equivalent new task, whose match depends on this hash and the inherited
                // equals.
                AnalyzeDispatcher.getInstance().remove(new BindTokenTask(request, callback));
                callback.onFailure(call, t);
            }
        };
        // The hash is taken once, here, so later changes to the request do not alter it.
        requestHash = request.hashCode();
    }

    @Override
    public void execute() {
        LamechApi api = LamechServiceGenerator.getInstance().getApi();
        // enqueue returns at once, and the wrapped callback reports the outcome later.
        api.bindToken(request).enqueue(callback);
    }

    @Override
    public int hashCode() {
        // Tasks built from requests with equal hashes share this value.
        return requestHash;
    }
}
