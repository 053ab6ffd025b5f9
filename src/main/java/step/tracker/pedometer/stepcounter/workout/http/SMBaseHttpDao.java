/*
 * Sends the module's HTTP calls asynchronously and turns each reply into a callback posted through
 * SMMainHandler. Subclasses build a Request with newRequestBuilder, which appends the query
 * parameters and the auth cookie, and then hand it to execute, executeSimple, loadObject or
 * loadPagedList. All four go through enqueueRequest. It sends on the shared SMHttpClientManager,
 * rejects non-2xx statuses, parses the body as an SMBaseHttpResultBean envelope, and forwards the
 * raw body only when isSuccess holds. The wrappers then ignore the body, parse it into one object,
 * or unpack a paged list, and a null callback just drops the result.
 */
package step.tracker.pedometer.stepcounter.workout.http;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.data.dao.http.HttpClientManager;
import step.tracker.pedometer.stepcounter.workout.bean.SMBaseHttpResultBean;
import step.tracker.pedometer.stepcounter.workout.bean.SMPagesDataHttpResultBean;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;
import step.tracker.pedometer.stepcounter.workout.callback.SMSimpleLoadCallback;
import step.tracker.pedometer.stepcounter.workout.exception.SMException;
import step.tracker.pedometer.stepcounter.workout.util.SMHttpHelper;
import step.tracker.pedometer.stepcounter.workout.util.SMMainHandler;

public abstract class SMBaseHttpDao {
    /**
     * Used inside this class only. onSuccess receives the whole response body text, and only after
     * the envelope has passed. onError carries either the transport message or the server's error
     * code and message.
     */
    public interface SMHttpCallback {
        void onSuccess(String response);

        void onError(SMException e);
    }

    /**
     * 模块名的的简称
     */
    public abstract String getModuleName();

    /**
     * 网络请求方法，调用新创建的Request
     */
    protected void execute(Request request, SMHttpCallback callback) {
        // Passes the callback straight through, so the subclass gets the raw body string and does
        // its own parsing.
        enqueueRequest(request, callback);
    }

    /**
     * 有数据请求，有请求是否成功的回调
     */
    protected void executeSimple(Request request, final SMSimpleLoadCallback callback) {
        // The body is discarded: only the envelope check in enqueueRequest decides between
        // onLoaded and onError.
        enqueueRequest(request, new SMHttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback == null) {
                    return;
                }
                callback.onLoaded();
            }

            @Override
            public void onError(SMException e) {
                if (callback == null) {
                    return;
                }
                callback.onError(e);
            }
        });
    }

    /**
     * 有实体对象返回的网络请求，将返回的json数据转为给定的Java实体对象
     */
    protected <T> void loadObject(Request request, final Class<T> clazz, final SMLoadCallback<T> callback) {
        enqueueRequest(request, new SMHttpCallback() {
            @Override
            public void onError(SMException e) {
                if (callback == null) {
                    return;
                }
                callback.onError(e);
            }

            @Override
            public void onSuccess(String response) {
                boolean success = true;
                String errMsg = "";
                T resultBody = null;
                try {
                    // Parses the whole body, envelope included, so clazz must describe the full
                    // JSON object and not just one field of it.
                    resultBody = JsonTools.fromJson(response, clazz);
                } catch (Exception e) {
                    e.printStackTrace();
                    errMsg = e.getMessage();
                    success = false;
                }
                if (callback == null) {
                    return;
                }
                // JSON that parses to null fails with an empty message, because errMsg is only set
                // when parsing throws.
                if (!success || resultBody == null) {
                    callback.onError(new SMException(errMsg));
                } else {
                    callback.onLoaded(resultBody);
                }
            }
        });
    }

    /**
     * 分页列表数据返回的网络请求，将返回的json数组数据转为给定的Java实体List列表，生成一个分页列表数据的POJO对象作为result的data返回
     */
    protected <V> void loadPagedList(Request request, final Class<V> clazz, final SMLoadCallback<SMPagesDataHttpResultBean<V>> callback) {
        enqueueRequest(request, new SMHttpCallback() {
            @Override
            public void onError(SMException e) {
                if (callback == null) {
                    return;
                }
                callback.onError(e);
            }

            @Override
            public void onSuccess(String response) {
                boolean success = true;
                String errMsg = "";
                SMPagesDataHttpResultBean<V> resultBody = null;
                try {
                    // Reads a paged object of the form {pages, nums, data:[...]}; optInt turns a
                    // missing pages or nums into 0.
                    JSONObject jsonObject = new JSONObject(response);
                    resultBody = new SMPagesDataHttpResultBean<>();
                    resultBody.setPages(jsonObject.optInt("pages"));
                    resultBody.setNums(jsonObject.optInt("nums"));
                    JSONArray data = jsonObject.optJSONArray("data");
                    List<V> list = new ArrayList<>();
                    // A missing or non-array data gives an empty list, not an error, but one
                    // element that fails to parse makes the whole call fail.
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            // Each element is serialised again with toString and parsed on its own
                            // into clazz.
                            list.add(JsonTools.fromJson(data.get(i).toString(), clazz));
                        }
                    }
                    resultBody.setData(list);
                } catch (Exception e) {
                    e.printStackTrace();
                    errMsg = e.getMessage();
                    success = false;
                }
                if (callback == null) {
                    return;
                }
                if (!success) {
                    callback.onError(new SMException(errMsg));
                } else {
                    callback.onLoaded(resultBody);
                }
            }
        });
    }

    /**
     * OkHttp calls the methods below on its worker thread, and every call on callback is wrapped
     * in a Runnable posted to SMMainHandler, so consumers never run on that worker.
     */
    private void enqueueRequest(Request request, final SMHttpCallback callback) {
        getClientManager().enqueueRequest(request, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                e.printStackTrace();
                bbase.logDebug(String.format(Locale.US, "sm http result: onFailure: %s, msg:%s", call.request().url().toString(), e.getMessage()));
                if (callback == null) {
                    return;
                }
                // The IOException message becomes the SMException message; OkHttp reports timeouts
                // and connection errors this way.
                SMMainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new SMException(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final boolean httpSuccess = response.isSuccessful();
                String bodyText = "";
                // The body is read here, off the handler, because string() does blocking I/O. It
                // is read only for 2xx responses, so a failed status leaves the body empty.
                if (httpSuccess && response.body() != null) {
                    try {
                        bodyText = response.body().string();
                    } catch (IOException e) {
                        // A failed read is treated like a transport failure: onFailure posts the
                        // single onError, and the return skips the Runnable below.
                        onFailure(call, e);
                        return;
                    }
                }
                final String body = bodyText;
                SMMainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Any non-2xx status ends here with a fixed message; the status code goes
                        // only to the debug log.
                        if (!httpSuccess) {
                            bbase.logDebug(String.format(Locale.US, "sm http result: request failed: %s, http_code:%d", call.request().url().toString(), response.code()));
                            if (callback == null) {
                                return;
                            }
                            callback.onError(new SMException(" there is no response data from server"));
                            return;
                        }

                        boolean success = true;
                        SMBaseHttpResultBean resultBody = null;
                        try {
                            // An empty 2xx body cannot hold the envelope, so it counts as a
                            // failure without an attempt to parse.
                            if (!TextUtils.isEmpty(body)) {
                                resultBody = JsonTools.fromJson(body, SMBaseHttpResultBean.class);
                            } else {
                                success = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            success = false;
                        }
                        // success is true only when parsing ran without an exception and gave a
                        // result; a valid "null" body parses to null and counts as failure.
                        if (success && resultBody != null && resultBody.isSuccess()) {
                            if (callback == null) {
                                return;
                            }
                            // The raw body string, not the parsed bean, is handed on so that each
                            // wrapper can parse it into its own type.
                            callback.onSuccess(body);
                        } else {
                            // If no envelope was parsed, the code is -1 and the message empty;
                            // otherwise both come from the parsed envelope whose isSuccess was
                            // false.
                            int errorCode = resultBody == null ? -1 : resultBody.getErrorCode();
                            String msg = resultBody == null ? "" : resultBody.getMsg();
                            bbase.logDebug(String.format(Locale.US, "sm http result: server response failed: %s, result:%s", call.request().url().toString(), body));
                            if (callback == null) {
                                return;
                            }
                            callback.onError(new SMException(errorCode, msg));
                        }
                    }
                });
            }
        });
    }

    protected Request.Builder newRequestBuilder(String url, Map<String, Object> paramsMap) {
        // Query parameters with an empty key or a null value are dropped before being appended to
        // url.
        Request.Builder builder = getClientManager().newBuilderWithUrl(url, paramsMap);
        // Each builder made here carries the token as an auth_token cookie, taken from
        // getAuthToken at build time.
        builder.addHeader("Cookie", String.format("auth_token=%s", getAuthToken()));
        return builder;
    }

    protected RequestBody createJsonBody(String json) {
        // The media type comes from HttpClientManager, not from
        // SMHttpClientManager.JSON_MEDIA_TYPE.
        return RequestBody.create(HttpClientManager.JSON_MEDIA_TYPE, json);
    }

    protected String getAuthToken() {
        return SMHttpHelper.getAuthToken();
    }

    protected String getMatrixUrl() {
        return SMHttpHelper.getBaseUrl() + "/matrix/sevenfit";
    }

    protected String getHostUrl() {
        return SMHttpHelper.getBaseUrl();
    }

    protected SMHttpClientManager getClientManager() {
        // Subclasses can override this to send through another manager; by default all DAOs share
        // one singleton, and so one OkHttpClient with its timeouts and interceptor.
        return SMHttpClientManager.getInstance();
    }
}
