/*
 * Wraps one OkHttpClient with fixed timeouts, builds request builders whose URL carries query
 * parameters, and enqueues calls asynchronously. BiHttpClientManager creates one in its
 * constructor and adds headers on top.
 */
package com.daltedex.billing.net;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BiHttpClientClient {
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient httpClient;

    public BiHttpClientClient() {
        // Defaults: 30 s connect, 30 s read, 60 s write.
        this(30, 30, 60);
    }

    private BiHttpClientClient(long connectTimeout, long readTimeout, long writeTimeout) {

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build();
    }

    public final Request.Builder newRequestBuilder(String url,  Map<String, Object> params) {

        Request.Builder builder = new Request.Builder();

        String reqUrl = buildUrl(url, params);
        builder.url(reqUrl);

        return builder;
    }

    public final void enqueue2(Request request, Callback callback) {
        // Returns at once; OkHttp runs the call on its dispatcher threads and invokes the callback
        // there.
        httpClient.newCall(request).enqueue(callback);
    }

    private static String buildUrl(String url,  Map<String, Object> params) {
        // A null url becomes "", and null or empty params leave the url unchanged. Empty keys and
        // null values are skipped, and text is appended unencoded. Example: "/p" with {a=1,
        // b=null} gives "/p?a=1", with order following the map's iteration.
        String urlStr = url == null ? "" : url;

        if (params != null) {
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    builder.append(first ? "?" : "&");
                    builder.append(entry.getKey());
                    builder.append("=");
                    builder.append(entry.getValue());
                    first = false;
                }
            }
            urlStr = urlStr.concat(builder.toString());
        }

        return urlStr;
    }
}
