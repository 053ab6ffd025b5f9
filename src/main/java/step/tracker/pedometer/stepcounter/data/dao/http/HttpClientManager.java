/*
 * Wraps one OkHttpClient and turns a URL, query parameters, headers and an optional body into
 * requests. These either block (execute*) or are queued on OkHttp's threads (enqueue*). Each typed
 * helper goes through buildRequest, which takes a builder from newGetBuilder and then sets the
 * method from an int type code; buildUrl supplies the query string. Timeouts and the optional
 * interceptor are fixed when the instance is built and are shared by every call on it.
 */
package step.tracker.pedometer.stepcounter.data.dao.http;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import step.tracker.pedometer.stepcounter.NetworkComponentHolder;

public class HttpClientManager {
    /**
     * buildRequest is public and takes the raw int, so outside callers pass 0 to 5 with these
     * meanings.
     */
    private final static int GET = 0;
    private final static int POST = 1;
    private final static int PUT = 2;
    private final static int PATCH = 3;
    private final static int DELETE = 4;
    private final static int HEAD = 5;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private OkHttpClient client;

    /**
     * Holder idiom: INSTANCE is created once, on the first getInstance call.
     */
    private static class Holder {
        private static HttpClientManager INSTANCE = new HttpClientManager();
    }

    public static HttpClientManager getInstance() {
        return Holder.INSTANCE;
    }

    public HttpClientManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS);
        // The interceptor is read only here, so one registered after this instance exists is not
        // added; without one, requests still run.
        if (NetworkComponentHolder.getInterceptor() != null) {
            builder.addInterceptor(NetworkComponentHolder.getInterceptor());
        } else {
            Log.w("http", "NetPerform interceptor is empty");
        }
        client = builder.build();
    }

    /**
     * Blocks the calling thread, and the caller must close the returned Response.
     */
    public Response executeGet(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers) throws IOException {
        Request request = buildRequest(GET, url, params, headers);
        return client.newCall(request).execute();
    }
    
    public void enqueueGet(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, Callback callback) {
        Request request = buildRequest(GET, url, params, headers);
        // A null callback throws IllegalArgumentException before the call is queued; OkHttp
        // invokes the callback on its own worker thread.
        checkNotNull(callback);
        client.newCall(request).enqueue(callback);
    }

    public Response executePost(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body) throws IOException {
        // POST and PATCH require a body; DELETE accepts null and then sends no body.
        checkNotNull(body);
        Request request = buildRequest(POST, url, params, headers, body);
        return client.newCall(request).execute();
    }

    public void enqueuePost(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body, Callback callback) {
        checkNotNull(body);
        checkNotNull(callback);
        Request request = buildRequest(POST, url, params, headers, body);
        client.newCall(request).enqueue(callback);
    }

    public Response executeDelete(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, @Nullable RequestBody body) throws IOException {
        Request request = buildRequest(DELETE, url, params, headers, body);
        return client.newCall(request).execute();
    }

    public void enqueueDelete(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, @Nullable RequestBody body, Callback callback) {
        checkNotNull(callback);
        Request request = buildRequest(DELETE, url, params, headers, body);
        client.newCall(request).enqueue(callback);
    }

    public Response executePatch(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body) throws IOException {
        checkNotNull(body);
        Request request = buildRequest(PATCH, url, params, headers, body);
        return client.newCall(request).execute();
    }

    public void enqueuePatch(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body, Callback callback) {
        checkNotNull(body);
        checkNotNull(callback);
        Request request = buildRequest(PATCH, url, params, headers, body);
        client.newCall(request).enqueue(callback);
    }

    public RequestBody createJsonBody(String json) {
        return RequestBody.create(JSON_MEDIA_TYPE, json);
    }


    /**
     * Overload without a body; only the GET helpers use it.
     */
    private Request buildRequest(int type, String url, Map<String, Object> params, Map<String, String> headers) {
        return buildRequest(type, url, params, headers, null);
    }

    public Request buildRequest(int type, String url, Map<String, Object> params, Map<String, String> headers, RequestBody body) {
        // The builder comes back set to GET, and the switch replaces that with the requested
        // method.
        Request.Builder builder = newGetBuilder(url, params, headers);
        switch (type) {
            case GET:
                builder.get();
                break;
            case POST:
                builder.post(body);
                break;
            case PUT:
                builder.put(body);
                break;
            case PATCH:
                builder.patch(body);
                break;
            case DELETE:
                // A null body selects the bodyless delete, which the delete helpers allow.
                if (body != null) {
                    builder.delete(body);
                } else {
                    builder.delete();
                }
                break;
            case HEAD:
                builder.head();
                break;
            // For example, type 6 throws here instead of sending anything.
            default:
                throw new IllegalArgumentException("http method type unsupported: " + type);
        }
        return builder.build();
    }

    /**
     * Sets only the URL with its query string; no headers are added, and OkHttp's default GET
     * applies unless the caller picks a method.
     */
    public Request.Builder  newRequestBuilder(String url, Map<String, Object> params) {
        Request.Builder  builder = new Request.Builder();
        builder.url(buildUrl(url, params));
        return builder;
    }

    /**
     * Pass-throughs for requests built elsewhere; no arguments are checked here.
     */
    public void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    public Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }


    private Request.Builder newGetBuilder(String url, Map<String, Object> params, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        builder.get().url(buildUrl(url, params));

        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    private String buildUrl(String url, Map<String, Object> params) {
        // A null URL becomes empty so the query string can still be appended.
        if (url == null) {
            url = "";
        }

        if (params != null) {
            StringBuilder paramUrl = new StringBuilder();
            boolean isFirstParam = true;
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Entries with an empty key or a null value are skipped, and values go in as their
                // String form with no escaping; for base u and params a=1, b=null, c=2 in that
                // order, the result is u?a=1&c=2.
                if (TextUtils.isEmpty(param.getKey()) || param.getValue() == null) {
                    continue;
                }
                paramUrl.append(isFirstParam ? "?" : "&");
                paramUrl.append(param.getKey());
                paramUrl.append("=");
                paramUrl.append(param.getValue());
                isFirstParam = false;
            }
            // An empty map, or one whose entries are all skipped, leaves the URL unchanged.
            return url.concat(paramUrl.toString());
        }
        return url;
    }

    /**
     * Every null argument gets the same IllegalArgumentException message.
     */
    private void checkNotNull(Object body) {
        if (body == null) {
            throw new IllegalArgumentException("param couldn't be null");
        }
    }

    /**
     * Lets subclasses reuse the configured client.
     */
    protected OkHttpClient getClient() {
        return client;
    }
}
