/*
 * Fetches app wall data on a background pool, keeps it in DataCache and a disk copy through Utils,
 * and hands the Product to waiting callbacks on the main thread. requestData uses a loading flag
 * to skip overlapping fetches. It builds a GET request from the assist host with optional
 * ezalter_key and mcc parameters and an auth_token cookie, and parses the body only when
 * error_code is "0". Each early exit and the finally block call deliverProduct, which stores the
 * product and posts a main-thread pass that notifies, then clears, the registered callbacks.
 * addCallback answers at once when a product is already cached.
 */
package com.solnetec.aw.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solnetec.aw.AppWall;
import com.solnetec.aw.bean.Product;
import com.solnetec.aw.proxy.AppWallAssistProxy;
import com.solnetec.aw.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DataRequest {

    /**
     * Set before the task is submitted and cleared on each exit of the task, so calls made during
     * a fetch return without starting another.
     */
    private static transient boolean loading;
    private static final String URL_FORMAT = "https://%s/muse/appwall";
    private static OkHttpClient httpClient = new OkHttpClient();
    private static CopyOnWriteArrayList<DataLoadedCallback> callbacks = new CopyOnWriteArrayList<>();
    private static ExecutorService executor = Executors.newCachedThreadPool();

    private DataRequest() {

    }

    public static void requestData(final Context context) {
        // A call that arrives while a fetch is running does nothing itself; its caller learns the
        // result through callbacks registered for that fetch.
        if (loading) {
            return;
        }
        loading = true;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                AppWallAssistProxy assist = AppWallAssistProxy.getInstance();
                // Delivering null here also overwrites any product cached earlier, so isDataLoaded
                // becomes false.
                if (TextUtils.isEmpty(assist.getHost()) || TextUtils.isEmpty(assist.getAuthToken())) {
                    DataRequest.deliverProduct(null);
                    loading = false;
                    return;
                }

                Product product = null;
                HttpUrl httpUrl = HttpUrl.parse(String.format(URL_FORMAT, assist.getHost()));
                // HttpUrl.parse returns null for a host that does not form a valid URL, and this
                // is handled like a missing host.
                if (httpUrl == null) {
                    DataRequest.deliverProduct(null);
                    loading = false;
                    return;

                }
                HttpUrl.Builder builder = httpUrl.newBuilder();
                // Each optional parameter is added only when non-empty, so a null or "" key or MCC
                // leaves it out of the query.
                if (!TextUtils.isEmpty(assist.getEzalterKey())) {
                    builder.addQueryParameter("ezalter_key", assist.getEzalterKey());
                }

                if (!TextUtils.isEmpty(assist.getMcc())) {
                    builder.addQueryParameter("mcc", assist.getMcc());
                }

                // the finally block delivers the result, null unless parsing succeeded
                try {
                    // The token travels as an auth_token cookie, and execute() blocks this pool
                    // thread until the response arrives.
                    Request request = new Request.Builder()
                            .addHeader("Cookie", "auth_token=" + assist.getAuthToken())
                            .url(builder.build())
                            .get()
                            .build();
                    ResponseBody responseBody = httpClient.newCall(request).execute().body();
                    if (responseBody == null) {
                        // Returning here still runs finally, which redelivers the previously
                        // cached product.
                        return;
                    }
                    // string() reads the whole body into memory and closes it.
                    String json = responseBody.string();
                    if (json != null) {
                        // The raw text is cached before the error code is checked, so
                        // DataCache.getData may hold a failed response.
                        DataCache.getInstance().setData(json);
                        JSONObject jsonObject = new JSONObject(json);
                        // optString gives "" when error_code is absent and turns a numeric 0 into
                        // "0". So {"error_code":0} succeeds, while {"error_code":5} or a missing
                        // code does not.
                        String errorCode = jsonObject.optString("error_code");
                        if ("0".equals(errorCode)) {
                            if (AppWall.getInstance().isDebug()) {
                                Log.d(AppWall.TAG, "App product get data :"+ json);
                            }
                            product = new Gson().fromJson(json, Product.class);
                            // Only successful responses are written to disk, and loadFromCache
                            // later reads that copy.
                            Utils.saveCachedData(context, json);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // On any failure the product already in DataCache is redelivered, so callbacks
                    // get the last good data, or null if there was none.
                    DataRequest.deliverProduct(product != null ? product : DataCache.getInstance().getProduct());
                    loading = false;
                }
            }
        });
    }

    private static void deliverProduct(Product product) {
        // Stored synchronously on the calling thread, so isDataLoaded and addCallback see the new
        // product before the posted pass runs.
        DataCache.getInstance().setProduct(product);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DataLoadedCallback callback: callbacks) {
                    if (callback != null) {
                        // Each callback reads the cache when the pass runs rather than the
                        // argument, so a newer delivery stored first changes what it receives.
                        callback.onDataLoaded(DataCache.getInstance().getProduct());
                    }
                }

                // Clearing after the pass makes each registration one-shot; a listener must call
                // addCallback again to hear about a later load.
                callbacks.clear();
            }
        });
    }

    public static boolean isDataLoaded() {
        return DataCache.getInstance().getProduct() != null;
    }

    public static void loadFromCache(Context context) {

        // A missing or empty cached copy returns without delivering, so waiting callbacks keep
        // waiting.
        String json = Utils.loadCachedData(context);
        if (!TextUtils.isEmpty(json)) {
            DataCache.getInstance().setData(json);
            Product product = null;
            try {
                // If the cached JSON does not parse, null is delivered, which clears any product
                // already held in DataCache.
                product = new Gson().fromJson(json, Product.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            DataRequest.deliverProduct(product);
        }
    }

    public static void addCallback(DataLoadedCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback can't null");
        } else {
            // With a product cached, the callback runs at once on the caller's thread and is not
            // stored. Otherwise it waits for the next delivery on the main thread.
            if (DataCache.getInstance().getProduct() != null) {
                callback.onDataLoaded(DataCache.getInstance().getProduct());
            } else {
                callbacks.add(callback);
            }
        }
    }

    public static void removeCallback(DataLoadedCallback callback) {
        // Removing the callback before a delivery's pass runs means it is not notified.
        callbacks.remove(callback);
    }
}
