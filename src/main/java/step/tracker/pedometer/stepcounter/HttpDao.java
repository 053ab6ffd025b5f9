/*
 * Base class for endpoint data-access objects: subclasses build OkHttp requests with newRequest or
 * newAuthRequest and pass them to an enqueue or execute helper. Every asynchronous helper runs
 * through enqueueCallback or enqueueRaw. These run the call on the shared HttpClientManager, read
 * the body on OkHttp's callback thread, and post the outcome through MainHandler. enqueueCallback
 * and executeForBody also require the body to parse as a BaseHttpResultBean whose isSuccess holds,
 * while enqueueRaw passes any 2xx body through. The typed wrappers then parse the body with
 * JsonTools, either into a bean or into a PagesDataHttpResultBean, and report to HttpLoadCallback
 * or HttpSimpleLoadCallback. The blocking execute variants throw HttpFailedException instead of
 * calling back.
 */
package step.tracker.pedometer.stepcounter;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatorAssist;
import com.daltedex.business.utils.JsonTools;
import com.daltedex.tark.serverlocating.ServerLocator;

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

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.HttpClientManager;
import step.tracker.pedometer.stepcounter.data.dao.http.MainHandler;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.BaseHttpResultBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.PagesDataHttpResultBean;

/**
 * HTTP 请求顶层分装层
 */
public abstract class HttpDao {

    public static final int INVALID_VALUE = Integer.MIN_VALUE;

    public static final int DEFAULT_PAGE = 1;
    public static final int PAGE_SIZE = 15;

    /**
     * Internal contract between the transport helpers and the typed wrappers: onSuccess receives
     * the raw body string and onFailed the wrapped error, and at most one of them is called per
     * request.
     */
    protected interface STHttpCallback{
        void onSuccess(String result);
        void onFailed(HttpFailedException e);
    }

    public abstract String getEndpoint();

    /**
     * Hands the caller's callback straight to enqueueCallback, so the caller gets the unparsed
     * body only after the base result check has passed.
     */
    protected void enqueue(Request request, STHttpCallback callback){
        enqueueCallback(request, callback);
    }

    /**
     * Runs the checked request and discards the body: a body that passed the BaseHttpResultBean
     * check becomes onLoaded with no data. With a null callback the request is still sent, but its
     * outcome is dropped.
     */
    protected void enqueueSimple(Request request, final HttpSimpleLoadCallback callback){
        enqueueCallback(request, new STHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if(callback == null){
                    return;
                }
                callback.onLoaded();
            }

            @Override
            public void onFailed(HttpFailedException e) {
                if(callback == null){
                    return;
                }
                callback.onFailed(e);
            }
        });
    }

    /**
     * Parses the checked body into clazz inside the posted callback. Both a thrown parse error and
     * a null parse result become onFailed; in the null case the message is empty because no
     * exception set it.
     */
    protected <T> void enqueueParsed(Request request, final Class<T> clazz, final HttpLoadCallback<T> callback){
        enqueueCallback(request, new STHttpCallback() {
            @Override
            public void onFailed(HttpFailedException e) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(e);
            }

            @Override
            public void onSuccess(String result) {
                if(callback == null){
                    return;
                }
                T data = null;
                boolean isParseSuccess = false;
                String exceptionMsg = "";
                try {
                    data = JsonTools.fromJson(result, clazz);
                    isParseSuccess = true;
                } catch (Exception e){
                    e.printStackTrace();
                    exceptionMsg = e.getMessage();
                }

                if (!isParseSuccess || data == null) {
                    callback.onFailed(new HttpFailedException(exceptionMsg));
                    return;
                }

                callback.onLoaded(data);
            }
        });
    }

    /**
     * Expects an object with int fields pages and nums and an array data, and parses each array
     * element separately after re-serialising it with toString. Missing pages or nums read as 0
     * through optInt, and a missing data array gives an empty list. For example, pages 3, nums 40
     * and a two-element data array give a bean with 3, 40 and a two-item list.
     */
    protected <V> void enqueuePagesData(Request request, final Class<V> clazz, final HttpLoadCallback<PagesDataHttpResultBean<V>> callback){
        enqueueCallback(request, new STHttpCallback() {
            @Override
            public void onFailed(HttpFailedException e) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(e);
            }

            @Override
            public void onSuccess(String result) {
                PagesDataHttpResultBean<V> data = null;
                boolean isParseSuccess = false;
                String exceptionMsg = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    data = new PagesDataHttpResultBean<>();
                    data.setPages(jsonObject.optInt("pages"));
                    data.setNums(jsonObject.optInt("nums"));
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    List<V> dataList = new ArrayList<>();
                    if (jsonArray != null) {
                        V dataItem;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            dataItem = JsonTools.fromJson(jsonArray.get(i).toString(), clazz);
                            dataList.add(dataItem);
                        }
                    }
                    data.setData(dataList);
                    isParseSuccess = true;

                } catch (Exception e){
                    e.printStackTrace();
                    exceptionMsg = e.getMessage();
                }

                // Parsing has already run at this point, so a null callback only suppresses
                // delivery of the result.
                if (callback == null) {
                    return;
                }

                if (isParseSuccess) {
                    callback.onLoaded(data);
                } else {
                    callback.onFailed(new HttpFailedException(exceptionMsg));
                }
            }
        });
    }

    /**
     * Checked asynchronous transport. A transport error, a non-2xx status, an empty or unparseable
     * body, or a BaseHttpResultBean whose isSuccess is false each become onFailed. Only a body
     * that passes all of these reaches onSuccess, unchanged.
     */
    private void enqueueCallback(Request request, final STHttpCallback callback) {
        getHttpClientManager().enqueue(request, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Logging happens on OkHttp's thread before the null check, so failures are logged
                // even when no callback was given.
                e.printStackTrace();
                bbase.logError(String.format(Locale.US, "http result: onFailure: %s, msg:%s", call.request().url().toString(), e.getMessage()));
                if (callback == null) {
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(new HttpFailedException(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final boolean successful = response.isSuccessful();
                final String body;
                try {
                    // The blocking string() read happens here, so the posted runnable only
                    // receives the finished string. A non-2xx status skips the read and uses an
                    // empty string.
                    body = (successful && response.body() != null) ? response.body().string() : "";
                } catch (IOException e) {
                    // A read error is routed through onFailure, so it is logged and reported
                    // exactly like a transport failure.
                    onFailure(call, e);
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (successful) {
                            BaseHttpResultBean baseResult = null;
                            boolean isAnalyzeSuccess = false;
                            try {
                                // An empty body leaves isAnalyzeSuccess false, and the check below
                                // treats that as a server failure.
                                if (!TextUtils.isEmpty(body)) {
                                    baseResult = JsonTools.fromJson(body, BaseHttpResultBean.class);
                                    isAnalyzeSuccess = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!isAnalyzeSuccess || baseResult == null || !baseResult.isSuccess()) {
                                // Without a parsed result the code is -1 and the message empty;
                                // otherwise the server's own code and message go into the
                                // exception.
                                int dataCode = (baseResult == null) ? -1 : baseResult.getErrorCode();
                                String msg = (baseResult == null) ? "" : baseResult.getMsg();
                                bbase.logError(String.format(Locale.US, "http result: server response failed: %s, result:%s", call.request().url().toString(), body));
                                if (callback != null) {
                                    callback.onFailed(new HttpFailedException(dataCode, msg));
                                }

                            } else {
                                if (callback != null) {
                                    callback.onSuccess(body);
                                }
                            }
                        } else {
                            // The HTTP status code is only logged; the callback gets a fixed
                            // message with no code.
                            bbase.logError(String.format(Locale.US, "http result: request failed: %s, http_code:%d", call.request().url().toString(), response.code()));
                            if (callback != null) {
                                callback.onFailed(new HttpFailedException(" there is no response data from server"));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Like enqueueParsed, but built on enqueueRaw, so any 2xx body is parsed into clazz directly
     * without the BaseHttpResultBean success check. Parsing runs even when the callback is null.
     */
    protected <T> void enqueueBean(Request request, final Class<T> clazz, final HttpLoadCallback<T> callback){
        enqueueRaw(request, new STHttpCallback() {
            @Override
            public void onFailed(HttpFailedException e) {
                if (callback == null) {
                    return;
                }
                callback.onFailed(e);
            }

            @Override
            public void onSuccess(String result) {
                T data = null;
                boolean isParseSuccess = false;
                String exceptionMsg = "";
                try {
                    data = JsonTools.fromJson(result, clazz);
                    isParseSuccess = true;
                } catch (Exception e){
                    e.printStackTrace();
                    exceptionMsg = e.getMessage();
                }

                if(callback == null){
                    return;
                }

                if(isParseSuccess && data != null){
                    callback.onLoaded(data);
                } else {
                    callback.onFailed(new HttpFailedException(exceptionMsg));
                }

            }
        });
    }

    /**
     * Same transport, body reading and MainHandler posting as enqueueCallback, but any 2xx body,
     * including an empty one, goes to onSuccess unchanged.
     */
    private void enqueueRaw(Request request, final STHttpCallback callback) {
        getHttpClientManager().enqueue(request, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                e.printStackTrace();
                bbase.logError(String.format(Locale.US, "http result: onFailure: %s, msg:%s", call.request().url().toString(), e.getMessage()));
                if (callback == null) {
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(new HttpFailedException(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final boolean successful = response.isSuccessful();
                final String body;
                try {
                    body = (successful && response.body() != null) ? response.body().string() : "";
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (successful) {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        } else {
                            bbase.logError(String.format(Locale.US, "http result: request failed: %s, http_code:%d", call.request().url().toString(), response.code()));
                            if (callback != null) {
                                callback.onFailed(new HttpFailedException(" there is no response data from server"));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Blocking counterpart of enqueueParsed that runs on the calling thread. Failures reported by
     * executeForBody and parse exceptions surface as HttpFailedException. Unlike enqueueParsed, a
     * null parse result is returned rather than treated as a failure.
     */
    protected <T> T executeParsed(final Request request, final  Class<T> clazz) throws HttpFailedException {
        String body = executeForBody(request);
        try {
            return JsonTools.fromJson(body, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpFailedException(e.getMessage());
        }
    }

    /**
     * Blocking counterpart of enqueuePagesData, with the same handling of pages, nums and data;
     * any parse exception is rethrown as HttpFailedException.
     */
    protected <V> PagesDataHttpResultBean<V> executePagesData(final Request request,
                                                              final Class<V> clazz) throws HttpFailedException{
        String body = executeForBody(request);
        try {
            JSONObject jsonObject = new JSONObject(body);
            PagesDataHttpResultBean<V> data = new PagesDataHttpResultBean<>();
            data.setPages(jsonObject.optInt("pages"));
            data.setNums(jsonObject.optInt("nums"));
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<V> dataList = new ArrayList<>();
            if (jsonArray != null) {
                V dataItem;
                for (int i = 0; i < jsonArray.length(); i++) {
                    dataItem = JsonTools.fromJson(jsonArray.get(i).toString(), clazz);
                    dataList.add(dataItem);
                }
            }
            data.setData(dataList);
            return data;
        } catch (Exception e){
            e.printStackTrace();
            throw new HttpFailedException(e.getMessage());
        }
    }

    /**
     * Synchronous form of the enqueueCallback checks, run on the calling thread. It returns the
     * body only for a 2xx response whose body parses to a BaseHttpResultBean with isSuccess true.
     * Otherwise it throws with the server's code and message, with -1 and an empty message, or
     * with the transport error's message.
     */
    protected String executeForBody(final Request request) throws HttpFailedException {
        try {
            Response response = getHttpClientManager().execute(request);
            final boolean successful = response.isSuccessful();
            final String body = (successful && response.body() != null) ? response.body().string() : "";
            if (successful) {
                BaseHttpResultBean baseResult = null;
                boolean isAnalyzeSuccess = false;
                try {
                    if (!TextUtils.isEmpty(body)) {
                        baseResult = JsonTools.fromJson(body, BaseHttpResultBean.class);
                        isAnalyzeSuccess = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isAnalyzeSuccess || baseResult == null || !baseResult.isSuccess()) {
                    int dataCode = (baseResult == null) ? -1 : baseResult.getErrorCode();
                    String msg = (baseResult == null) ? "" : baseResult.getMsg();
                    throw new HttpFailedException(dataCode, msg);
                }
                return body;
            } else {
                throw new HttpFailedException(" there is no response data from server");
            }
        } catch (IOException e){
            throw new HttpFailedException(e.getMessage());
        }
    }

    /**
     * Adds the cookie auth_token=<token>, using the subclass's getAuthToken value on every call; a
     * null token is formatted as the text null.
     */
    protected Request.Builder newAuthRequest(String url, Map<String, Object> bodyMap) {
        Request.Builder builder = getHttpClientManager().newRequestBuilder(url, bodyMap);
        String authToken = getAuthToken();
        builder.addHeader("Cookie", String.format("auth_token=%s", authToken));
        return builder;
    }

    /**
     * Same builder as newAuthRequest but without the auth cookie; a fixed origin header is added
     * instead.
     */
    protected Request.Builder newRequest(String url, Map<String, Object> bodyMap){
        Request.Builder builder = getHttpClientManager().newRequestBuilder(url, bodyMap);
        builder.addHeader("origin", "www.pedometer-origin.example");
        return builder;
    }

    /**
     * Wraps an already-serialised JSON string with HttpClientManager's JSON media type; the string
     * is not checked.
     */
    protected RequestBody jsonBody(String jsonStr){
        return RequestBody.create(HttpClientManager.JSON_MEDIA_TYPE, jsonStr);
    }

    /**
     * If the locator throws, the assist is installed and the lookup is retried once; a second
     * exception propagates to the caller. A value that already has a scheme is returned as is, so
     * it must already contain the service path.
     */
    protected String getServerUrl(){
        String serverAddress;
        try {
            serverAddress = ServerLocator.getServerAddress();
        } catch (Exception e) {
            ServerLocator.setAssist(new ServerLocatorAssist());
            serverAddress = ServerLocator.getServerAddress();
            e.printStackTrace();
        }

        // Only a bare host gets the scheme and the service path appended
        if(!serverAddress.startsWith("http://") &&
                !serverAddress.startsWith("https://")){
            return "https://".concat(serverAddress) + "/matrix/steps";
        }

        return serverAddress;
    }

    /**
     * Every request builder and transport helper gets the client through this method, so a
     * subclass override changes the client for all of them.
     */
    protected HttpClientManager getHttpClientManager() {
        return HttpClientManager.getInstance();
    }

    /**
     * Read again on each newAuthRequest call; this class keeps no copy of the token.
     */
    protected abstract String getAuthToken();

}
