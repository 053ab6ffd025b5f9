/*
 * Holds one shared OkHttpClient and builds and sends requests on it, either synchronously,
 * returning the Response, or asynchronously through an OkHttp Callback. Each send method turns its
 * URL, query map, header map and optional body into a Request through buildRequest. buildRequest
 * starts from a GET builder holding the URL and headers and then switches to the chosen method.
 * buildUrl and buildUrlWithParams filter and append the query parameters. The newBuilderWithUrl
 * overloads expose only that URL step, to callers such as SMBaseHttpDao that add their own headers
 * and send through enqueueRequest.
 */
package step.tracker.pedometer.stepcounter.workout.http;

import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import step.tracker.pedometer.stepcounter.netperform.NetPerformHelper;

public class SMHttpClientManager {

    /**
     * Method codes for the switch in buildRequest; a value outside 0 to 5 makes it throw
     * IllegalArgumentException. PUT and HEAD have no send method here and are reached only through
     * buildRequest.
     */
    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;
    private static final int METHOD_PUT = 2;
    private static final int METHOD_PATCH = 3;
    private static final int METHOD_DELETE = 4;
    private static final int METHOD_HEAD = 5;

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Connect and read time out after 30 s and writes after 60 s. The interceptor needs
     * bbase.getApplication() to be ready when the singleton is first created.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(NetPerformHelper.createPerformanceInterceptor(bbase.getApplication()))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Holder idiom: the JVM creates INSTANCE when Holder is first initialised, on the first
     * getInstance call, and class initialisation runs once even across threads.
     */
    private static class Holder {
        private static SMHttpClientManager INSTANCE = new SMHttpClientManager();
    }

    public static SMHttpClientManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 执行GET请求，抛出异常的同步方法
     */
    public Response executeGet(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers) throws IOException {
        // Blocks the calling thread until the reply arrives, so on Android this must run off the
        // main thread; the caller owns the returned Response and must close it.
        Request request = buildRequest(METHOD_GET, url, params, headers);
        return client.newCall(request).execute();
    }

    /**
     * 执行GET请求，异步实现，但是对callback进行非空检测
     */
    public void enqueueGet(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, Callback callback) {
        Request request = buildRequest(METHOD_GET, url, params, headers);
        // The request is built before the callback is checked, so a malformed URL throws from the
        // builder first; a null callback then throws before anything is sent.
        checkNotNull(callback);
        client.newCall(request).enqueue(callback);
    }

    /**
     * 指定requestBody执行POST请求，抛出异常的同步方法，对body进行非空检测
     */
    public Response executeWithBody(String url, @Nullable Map<String, Object> params,
                                    @Nullable Map<String, String> headers, RequestBody body) throws IOException {
        checkNotNull(body);
        Request request = buildRequest(METHOD_POST, url, params, headers, body);
        return client.newCall(request).execute();
    }

    /**
     * 指定requestBody执行POST请求，异步实现，但是对body/callback进行非空检测
     */
    public void enqueueWithBody(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body, Callback callback) {
        checkNotNull(body);
        checkNotNull(callback);
        Request request = buildRequest(METHOD_POST, url, params, headers, body);
        client.newCall(request).enqueue(callback);
    }

    public Response executeDelete(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, @Nullable RequestBody body) throws IOException {
        // DELETE accepts a null body, in which case buildRequest sends a DELETE without one.
        Request request = buildRequest(METHOD_DELETE, url, params, headers, body);
        return client.newCall(request).execute();
    }

    public void enqueueDelete(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, @Nullable RequestBody body, Callback callback) {
        checkNotNull(callback);
        Request request = buildRequest(METHOD_DELETE, url, params, headers, body);
        client.newCall(request).enqueue(callback);
    }

    /**
     * 执行PATCH请求，对body进行非空检测
     */
    public Response executePatch(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body) throws IOException {
        checkNotNull(body);
        Request request = buildRequest(METHOD_PATCH, url, params, headers, body);
        return client.newCall(request).execute();
    }

    /**
     * 异步执行PATCH请求，对body/callback进行非空检测
     */
    public void enqueuePatch(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body, Callback callback) {
        checkNotNull(body);
        checkNotNull(callback);
        Request request = buildRequest(METHOD_PATCH, url, params, headers, body);
        client.newCall(request).enqueue(callback);
    }

    public RequestBody createJsonBody(String json) {
        return RequestBody.create(JSON_MEDIA_TYPE, json);
    }

    /**
     * 构造网络请求Request
     */
    private Request buildRequest(int method, String url, Map<String, Object> params, Map<String, String> headers) {
        return buildRequest(method, url, params, headers, null);
    }

    /**
     * 构造网络请求Request
     */
    public Request buildRequest(int method, String url, Map<String, Object> params, Map<String, String> headers, RequestBody body) {
        // newGetBuilder has already set GET, so each case below replaces that method, and the GET
        // case only sets it again.
        Request.Builder builder = newGetBuilder(url, params, headers);
        switch (method) {
            case METHOD_GET:
                builder.get();
                break;
            case METHOD_POST:
                // OkHttp rejects a POST without a body; the public POST and PATCH senders check
                // for null before reaching here.
                builder.post(body);
                break;
            case METHOD_PUT:
                builder.put(body);
                break;
            case METHOD_PATCH:
                builder.patch(body);
                break;
            case METHOD_DELETE:
                // OkHttp allows DELETE with or without a body, so the null case uses the bodiless
                // form.
                if (body != null) {
                    builder.delete(body);
                } else {
                    builder.delete();
                }
                break;
            case METHOD_HEAD:
                builder.head();
                break;
            default:
                throw new IllegalArgumentException("http method type unsupported: " + method);
        }
        return builder.build();
    }

    public Request.Builder newBuilderWithUrl(String url, Map<String, Object> params) {
        Request.Builder builder = new Request.Builder();
        // Map form: empty keys and null values are dropped, and the parameters follow the map's
        // iteration order.
        builder.url(buildUrl(url, params));
        return builder;
    }

    public Request.Builder newBuilderWithUrl(String url, List<Map.Entry<String, Object>> params) {
        Request.Builder builder = new Request.Builder();
        // List form keeps the given order and allows repeated keys, which a Map cannot hold; for
        // example [(id,1),(id,2)] gives url?id=1&id=2.
        builder.url(buildUrlWithParams(url, params));
        return builder;
    }

    public void enqueueRequest(Request request, Callback callback) {
        // Sends a Request built elsewhere, for example from newBuilderWithUrl plus extra headers,
        // asynchronously on the shared client.
        client.newCall(request).enqueue(callback);
    }

    private Request.Builder newGetBuilder(String url, Map<String, Object> params, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        builder.get().url(buildUrl(url, params));
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    /**
     * GET方法拼接Url
     */
    private String buildUrl(String url, Map<String, Object> params) {
        // A null url is treated as an empty string, so the query can still be appended.
        if (url == null) {
            url = "";
        }
        if (params != null) {
            Set<Map.Entry<String, Object>> entrySet = params.entrySet();
            List<Map.Entry<String, Object>> paramsList = new ArrayList<>();
            for (Map.Entry<String, Object> entry : entrySet) {
                // Kept entries are copied into SimpleEntry pairs so that the list-based builder
                // can format them, and that builder applies the same filter again.
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    paramsList.add(new AbstractMap.SimpleEntry<String, Object>(entry.getKey(), entry.getValue()));
                }
            }
            return buildUrlWithParams(url, paramsList);
        }
        return url;
    }

    /**
     * Keys and values are joined as they are, with no URL encoding: for url "/a" and pairs
     * (p,1),(q,x) the result is "/a?p=1&q=x". A null list, or one where every pair is skipped,
     * returns url unchanged.
     */
    public static String buildUrlWithParams(String url, List<Map.Entry<String, Object>> params) {
        if (url == null) {
            url = "";
        }
        if (params != null) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean first = true;
            for (Map.Entry<String, Object> entry : params) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    // first flips only after a kept pair, so a skipped leading pair does not leave
                    // a stray & before the first kept one.
                    stringBuilder.append(first ? "?" : "&");
                    stringBuilder.append(entry.getKey()).append("=").append(entry.getValue());
                    first = false;
                }
            }
            return url.concat(stringBuilder.toString());
        }
        return url;
    }

    private void checkNotNull(Object object) {
        // Throws IllegalArgumentException rather than NullPointerException, the same type
        // buildRequest throws for an unsupported method code.
        if (object == null) {
            throw new IllegalArgumentException("param couldn't be null");
        }
    }


    /**
     * Gives subclasses the shared client, for calls that this class has no method for.
     */
    protected OkHttpClient getClient() {
        return client;
    }

}
