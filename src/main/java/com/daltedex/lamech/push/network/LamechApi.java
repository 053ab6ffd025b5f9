/*
 * A Retrofit interface: each method builds a Call that posts its request object as a JSON body to
 * a path relative to the Retrofit base URL. Nothing is sent until the Call is executed or
 * enqueued. uploadPushStatus declares Void, so its reply body is discarded.
 */
package com.daltedex.lamech.push.network;

import com.daltedex.lamech.common.model.SimpleResponse;
import com.daltedex.lamech.push.model.BindTokenRequest;
import com.daltedex.lamech.push.model.LamechMessageRequest;
import com.daltedex.lamech.push.model.NoahMessageResponse;
import com.daltedex.lamech.push.upload.PushStatusUsageRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The push server's API.
 */
public interface LamechApi {
    @POST("lamech/messages/pull")
    Call<NoahMessageResponse> pullNoahMessage(@Body LamechMessageRequest request);

    @POST("lamech/token/bind")
    Call<SimpleResponse> bindToken(@Body BindTokenRequest request);

    @POST("lamech/status/upload")
    Call<Void> uploadPushStatus(@Body PushStatusUsageRequest request);
}
