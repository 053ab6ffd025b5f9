/*
 * Shortens a share link by posting it as JSON to a shortening service through OkHttp and reporting
 * the result through UrlShortenCallback. shorten builds the body and sends it asynchronously. It
 * then maps the HTTP outcome to onResponse with the short link, or to onFailure with a reason.
 * Every outcome is also logged through MonitorAssist, and callbacks arrive on OkHttp's worker
 * thread rather than the caller's.
 */
package com.daltedex.veeu.share;

import android.text.TextUtils;

import com.daltedex.veeu.feeds.model.FeedsManager;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlProcessor {

    /**
     * Shared builder with 45-second timeouts and the feeds connection pool; each call builds a new
     * client from it, but connections stay pooled across calls.
     */
    private static OkHttpClient.Builder mClientBuilder = new OkHttpClient.Builder()
            .connectTimeout(45, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .writeTimeout(45, TimeUnit.SECONDS)
            .connectionPool(FeedsManager.getIns().getConnectionPool());

    private final static String BITLY_KEY = "YOUR_API_KEY";

    /**
     * A null or empty link returns without calling the callback at all.
     */
    public static void shorten(String longLink, UrlShortenCallback callback) {
        if (TextUtils.isEmpty(longLink)) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request is still sent.
        try {
            jsonObject.put("api_key", BITLY_KEY);
            jsonObject.put("type", "veeu");
            jsonObject.put("long_url", longLink);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        final Request request = new Request.Builder()
                .post(body)
                .url("https://shortener.example/")
                .addHeader("origin", "www.share-site.example")
                .build();
        final Call call = mClientBuilder.build().newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception message passed on may be null.
                MonitorAssist.onLinkShorten("failure", e.getMessage(), System.currentTimeMillis());
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every HTTP response, including error codes, is logged as "success" together with
                // its status code.
                MonitorAssist.onLinkShorten("success", "" + response.code(), System.currentTimeMillis());
                if (response.code() == 200 && response.body() != null) {
                    // string() reads the whole body and closes the response.
                    String strResponse = response.body().string();
                    ShortUrlResponse shortUrlResponse;
                    try {
                        shortUrlResponse = new Gson().fromJson(strResponse, ShortUrlResponse.class);
                    } catch (JsonParseException e) {
                        callback.onFailure(e.getMessage());
                        return;
                    }
                    // Gson returns null for empty input, which is reported as a failure; a parsed
                    // object without short_url still reaches onResponse with null.
                    if (shortUrlResponse != null) {
                        String shortLink = shortUrlResponse.getShort_url();
                        TLog.i("robin", "shorten, shortLink = [%s]", shortLink);
                        callback.onResponse(shortLink);
                    } else {
                        callback.onFailure("dataBean null");
                    }
                } else {
                    // Non-200 or bodiless responses are closed here before the failure is
                    // reported.
                    response.close();
                    callback.onFailure("response code:" + response.code());
                }
            }
        });

    }

    /**
     * Package-private, so only classes in the share package can implement or pass it.
     */
    interface UrlShortenCallback {
        void onFailure(String reason);

        void onResponse(String shortLink);
    }
}
