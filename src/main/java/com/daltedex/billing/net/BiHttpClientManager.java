/*
 * Adds the auth_token cookie to requests and turns OkHttp's raw callbacks into BiHttpCallback
 * results. The body is read on OkHttp's thread, then judged on the main thread. The HTTP status
 * must be 2xx, and the body must parse into a BiBaseHttpResultBean reporting success. Only then
 * does the caller get the body; every other path ends in onError. BillingKitTools.init must have
 * stored a tool setting first.
 */
package com.daltedex.billing.net;

import android.text.TextUtils;

import com.daltedex.billing.BiSettings;
import com.daltedex.billing.util.BiJsonTools;
import com.daltedex.billing.util.BiLog;
import com.daltedex.billing.util.BiMainHandler;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class BiHttpClientManager {

    private BiHttpClientClient client;

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, without
     * explicit locking.
     */
    private static class Holder {
        static BiHttpClientManager instance = new BiHttpClientManager();
    }

    public static BiHttpClientManager getInstance() {
        return Holder.instance;
    }

    public BiHttpClientManager() {
        client = new BiHttpClientClient();
    }

    public final Request.Builder newRequestBuilder(String url,  Map<String, Object> params) {
        Request.Builder builder = client.newRequestBuilder(url, params);
        // Needs a tool setting in BiSettings; a null token is formatted as the text "null".
        String authToken = BiSettings.getInstance().getToolSetting().getAuthToken();
        builder.addHeader("Cookie", String.format("auth_token=%s", authToken));
        return builder;
    }

    public final void enqueue(Request request, Callback callback) {
        client.enqueue2(request, callback);
    }

    // results are handed to the callback on the main thread
    public final void enqueue(Request request, final BiHttpCallback callback) {
        enqueue(request, new Callback() {

            // Handles transport failures and body read errors rerouted from onResponse: logs them,
            // then reports a BiException carrying the IOException's message.
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                BiLog.logWarn(String.format(Locale.US, "bi http result: onFailure: %s, msg:%s", call.request().url().toString(), e.getMessage()));
                if (callback == null) {
                    return;
                }
                // 在主线程回调
                BiMainHandler.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new BiException(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                // isSuccessful means an HTTP code from 200 to 299; the body is read only in that
                // case.
                final boolean successed = response.isSuccessful();
                String buytmp = "";
                if (successed && response.body() != null) {
                    try {
                        // Read here rather than in the posted Runnable because string() does
                        // blocking I/O; a read error goes to onFailure instead.
                        buytmp = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final String body = buytmp;

                BiMainHandler.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (successed) {

                            boolean serverSuc = false;
                            int errCode = -1;
                            String errMsg = "";
                            BiBaseHttpResultBean baseBean = null;
                            try {
                                if (!TextUtils.isEmpty(body)) {
                                    baseBean = BiJsonTools.fromJson(body, BiBaseHttpResultBean.class);
                                    // serverSuc stays false if fromJson returns null.
                                    serverSuc = baseBean != null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The short-circuit calls isSuccess only when parsing produced a
                            // non-null bean, so an empty, unparseable or failing body all take the
                            // error branch.
                            serverSuc = serverSuc && baseBean.isSuccess();
                            if (serverSuc) {
                                if (callback != null) {
                                    // The caller receives the raw body string, not the parsed
                                    // bean.
                                    callback.onSuccess(body);
                                }
                            } else {

                                // A body that parsed but reported failure supplies the server's
                                // code and message; otherwise -1 and an empty message are used.
                                if (baseBean != null) {
                                    errCode = baseBean.getErrorCode();
                                    errMsg = baseBean.getMsg();
                                } else {
                                    errCode = -1;
                                    errMsg = "";
                                }

                                BiLog.logWarn(String.format(Locale.US, "bi http result: server response failed: %s, result:%s", call.request().url().toString(), body));
                                if (callback != null) {
                                    callback.onError(new BiException(errCode, errMsg));
                                }
                            }

                        } else {

                            // Non-2xx status: the body was never read, and the HTTP code goes only
                            // to the log, not into the error.
                            BiLog.logWarn(String.format(Locale.US, "bi http result: request failed: %s, http_code:%d", call.request().url().toString(), response.code()));
                            if (callback != null) {
                                callback.onError(new BiException(" there is no response data from server"));
                            }
                        }
                    }
                });
            }
        });
    }

}
