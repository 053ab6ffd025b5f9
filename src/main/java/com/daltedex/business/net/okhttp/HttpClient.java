/*
 * Singleton around one OkHttpClient with 15-second connect and read timeouts. post serializes the
 * body with the shared Gson, adds the auth cookie when a token is given, sends the request
 * asynchronously, and reports the result to an HttpClientCallback on OkHttp's background thread.
 * The path overload builds the URL from DavinciHelper and the current token. getOkHttpClient lets
 * RetrofitManager derive clients that share this one's settings.
 */
package com.daltedex.business.net.okhttp;

import android.support.annotation.NonNull;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.JsonTools;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's one OkHttp client; posts JSON with the auth token as a cookie.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * The callback may be null; the request is still sent and its result is dropped. Callbacks
     * never run on the main thread by this method.
     */
    public void post(String url, Object body, String token, final HttpClientCallback callback) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, JsonTools.gson.toJson(body)));
        // A null token sends no cookie, as Activator's request does.
        if (token != null) {
            builder.addHeader("Cookie", "auth_token=" + token);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String content;
                try {
                    // string() reads the whole body, and an IOException during the read goes to
                    // onFailure; a missing body passes null content on.
                    content = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                if (callback != null) {
                    // Every HTTP status arrives here, error codes included, so callers must check
                    // the code themselves.
                    callback.onResponse(response.code(), content);
                }
            }
        });
    }

    /** Posts to a path on the SDK's server with the current token. */
    public void post(String path, Object body, HttpClientCallback callback) {
        // A slash is inserted, so the path should not start with one; e.g. "msg_task/get" gives
        // the prefix, then the host, then "/msg_task/get".
        post(DavinciHelper.getUrlPrefix() + DavinciHelper.getHost() + "/" + path, body, bbase.getAuthToken(), callback);
    }
}
