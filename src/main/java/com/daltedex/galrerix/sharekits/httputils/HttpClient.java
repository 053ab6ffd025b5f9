package com.daltedex.galrerix.sharekits.httputils;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Process-wide singleton holding one OkHttpClient, so all requests share its connection pool and
 * 10-second connect and read timeouts.
 */
public class HttpClient {
    private static HttpClient instance;

    private OkHttpClient client;

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private HttpClient() {
        client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).
                readTimeout(10, TimeUnit.SECONDS).build();
    }

    /**
     * Lazy and unsynchronized: two threads calling this at once can each build their own instance.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Generates a GET request.
     *
     * @param url      GET url
     * @param params   A list of key-value parameters added to GET request's url. Use {@code null}
     *                 if no parameter is needed.
     * @param token    auth_token. Add to the request header as "Cookie".
     * @param callback Response callback.
     */
    public void get(String url, Map<String, Object> params, String token, HttpClientCallback callback) {
        // When the url is empty and callback is null, the check is skipped and the request is
        // still built with an empty url.
        if (TextUtils.isEmpty(url) && callback != null) {
            callback.postFailure(new IllegalArgumentException("Url is empty."));
            return;
        }

        Request request = buildRequest(url, params, null, token);
        client.newCall(request).enqueue(toOkCallback(callback));
    }

    /**
     * Generates a POST request in JSON format.
     *
     * @param url      POST url
     * @param body     Request body to be automatically converted into a JSON format String.
     * @param token    auth_token. Add to the request header as "Cookie".
     * @param callback Response callback.
     */
    public void postJson(String url, Object body, String token, HttpClientCallback callback) {
        if (TextUtils.isEmpty(url) && callback != null) {
            callback.postFailure(new IllegalArgumentException("Url is empty."));
            return;
        }

        // Convert body Object into JSON format
        Gson gson = new Gson();
        String jsonBody = gson.toJson(body);

        Request request = buildRequest(url, null,
                RequestBody.create(JSON_MEDIA_TYPE, jsonBody), token);
        client.newCall(request).enqueue(toOkCallback(callback));
    }

    // Assemble Request object, supporting both GET and POST
    private Request buildRequest(String url, Map<String, Object> params, RequestBody body, String token) {
        Request.Builder builder = new Request.Builder();
        if (params != null) {
            // The query is appended as is, so the url must not already contain a "?"; keys and
            // values are URL-encoded.
            builder.url(url.concat(buildQuery(params)));
        } else {
            builder.url(url);
        }
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Cookie", "auth_token=" + token);
        }
        // With no body the builder keeps its default method, so a null body means GET.
        if (body != null) {
            builder.post(body);
        }
        return builder.build();
    }

    // Wrap HttpClientCallback with okhttp3.Callback
    private Callback toOkCallback(final HttpClientCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.postFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    int responseCode = response.code();

                    // Only status 200 with a body is parsed; any other code, including other 2xx,
                    // reaches onSuccess with a null result.
                    if (responseCode == HttpURLConnection.HTTP_OK
                            && response.body() != null) {
                        String responseStr = response.body().string();
                        Gson gson = new Gson();

                        try {
                            // The target type comes from the callback's own generic argument, so a
                            // raw or anonymous-without-type callback cannot be parsed.
                            Object result = gson.fromJson(responseStr, callback.getType());
                            callback.postSuccess(responseCode, result);
                        } catch (JsonSyntaxException e) {
                            callback.postFailure(e);
                        }
                    } else {
                        // Non-200 responses are reported as success with a null result, not as
                        // failure; callers must check the code.
                        callback.postSuccess(responseCode, null);
                    }
                }
            }
        };
    }

    // Assemble GET parameters
    private String buildQuery(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            appendParam(builder, entry.getKey(), entry.getValue());
        }

        // The leading "&" becomes the query separator
        if (builder.length() > 0) {
            // Swaps the first "&" for "?", e.g. "&a=1&b=2" becomes "?a=1&b=2". An all-null map
            // leaves it empty, so nothing is added.
            builder.replace(0, 1, "?");
        }

        return builder.toString();
    }

    private void appendParam(StringBuilder builder, String param, Object value) {
        // Null values are dropped rather than sent as "null".
        if (builder != null && value != null) {
            builder.append("&").append(Uri.encode(param)).append("=")
                    .append(Uri.encode(String.valueOf(value)));
        }
    }
}
