/*
 * Base for request classes: builds requests and JSON bodies through BiHttpClientManager, then
 * enqueues them and adapts its raw callback to the caller's. Results arrive on the main thread,
 * because the manager posts its callbacks there. A null caller callback is tolerated.
 */
package com.daltedex.billing.net;

import com.daltedex.billing.util.BiJsonTools;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BiBaseHttpDao {


    /**
     * Ignores the response body; only success, or the BiException on failure, reaches the
     * callback.
     */
    protected final void execute(Request request, final BiSimpleLoadCallback callback) {
        BiHttpClientManager.getInstance().enqueue(request, new BiHttpCallback() {

            @Override
            public final void onSuccess(String data) {
                if (callback == null) {
                    return;
                }
                callback.onSuccess();
            }

            @Override
            public final void onError(BiException e) {
                if (callback == null) {
                    return;
                }
                callback.onError(e);
            }
        });
    }

    protected final void execute(Request request, final BiLoadCallback callback, final Class modelClass) {

        BiHttpClientManager.getInstance().enqueue(request, new BiHttpCallback() {

            @Override
            public final void onSuccess(String data) {
                Object model = null;
                boolean succeeded = false;
                String errMsg = "";
                try {
                    // Parsing runs on the main thread. Any exception is caught and its message
                    // kept, leaving model null.
                    model = BiJsonTools.fromJson(data, modelClass);
                    succeeded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    errMsg = e.getMessage();
                }

                if (callback == null) {
                    return;
                }
                if (!succeeded || model == null) {
                    // BiLoadCallback declares no method to report the error to
                    new BiException(errMsg);
                }
                return;
            }

            @Override
            public final void onError(BiException e) {
                if (callback == null) {
                    return;
                }
            }
        });
    }

    protected final Request.Builder buildRequest(String url,  Map<String, Object> params) {
        // The manager adds the auth_token Cookie header. params is not passed on, and the builder
        // stays GET until a method and body are set.
        return BiHttpClientManager.getInstance().newRequestBuilder(url, null);
    }

    /**
     * Always returns a body: params serialized as UTF-8 JSON, or the empty object "{}" when
     * serialization throws IOException.
     */
    protected final RequestBody buildRequestBody(Map<String, Object> params) {
        RequestBody body = null;
        try {
            String jsonStr = BiJsonTools.toJson(params);
            body = RequestBody.create(BiHttpClientClient.JSON_MEDIA_TYPE, jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
            body = RequestBody.create(BiHttpClientClient.JSON_MEDIA_TYPE, "{}");
        }
        return body;
    }
}
