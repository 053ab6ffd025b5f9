/*
 * Acts as a lazily created, process-wide singleton that builds Retrofit LamechApi instances over
 * OkHttp. Two clients, client and uploadClient, are created on first use with the same settings
 * and share one connection pool. getApi and getUploadApi cache their APIs and clear both caches
 * when CommonUtils.getHostUrl changes. getApiWithGson instead builds a fresh API on the upload
 * client with the caller's Gson each time.
 */
package com.daltedex.lamech.push.network;

import com.daltedex.lamech.common.provider.GzipRequestInterceptor;
import com.daltedex.lamech.common.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Generator of lamech service api
 */
public class LamechServiceGenerator {

    /**
     * Starting empty means the first getter call compares the host URL against "" and records it.
     */
    private String currentBaseUrl = "";
    private ConnectionPool connectionPool;
    private OkHttpClient client, uploadClient;
    private LamechApi api, uploadApi;

    private LamechServiceGenerator() {
        if (connectionPool == null) {
            // The pool keeps up to 15 idle connections and evicts those idle for more than 5
            // minutes.
            connectionPool = new ConnectionPool(15, 5, TimeUnit.MINUTES);
        }
    }

    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // Connect and read time out after 7 s, every request passes through the gzip interceptor,
        // and OkHttp retries on connection failure.
        httpBuilder.connectTimeout(7000, TimeUnit.MILLISECONDS)
                .readTimeout(7000, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipRequestInterceptor())
                .retryOnConnectionFailure(true);
        httpBuilder.connectionPool(connectionPool);
        return httpBuilder.build();
    }

    public static LamechServiceGenerator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization creates the instance exactly once.
         */
        private static LamechServiceGenerator INSTANCE = new LamechServiceGenerator();
    }

    /**
     * Get lamech api.
     */
    public LamechApi getApi() {
        initClient();
        // The reset runs before the cache check, so a changed host URL clears api and the code
        // below rebuilds it against the new URL.
        resetApisOnBaseUrlChange();
        if (api != null) {
            return api;
        }
        return api = new Retrofit.Builder()
                .client(client)
                .baseUrl(CommonUtils.getHostUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LamechApi.class);
    }

    /**
     * Get lamech api backed by the upload client.
     */
    public LamechApi getUploadApi() {
        initUploadClient();
        // This reset also clears api, so a URL change seen here forces getApi to rebuild too.
        resetApisOnBaseUrlChange();
        if (uploadApi != null) {
            return uploadApi;
        }
        return uploadApi = new Retrofit.Builder()
                .client(uploadClient)
                .baseUrl(CommonUtils.getHostUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LamechApi.class);
    }

    /**
     * Get lamech api with customizable gson
     * <p>
     * A new instance is built on every call.
     */
    public LamechApi getApiWithGson(Gson gson) {
        initUploadClient();
        // Nothing is cached here, so each call builds a new Retrofit instance, and the host URL is
        // read fresh.
        return new Retrofit.Builder()
                .client(uploadClient)
                .baseUrl(CommonUtils.getHostUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(LamechApi.class);
    }

    /**
     * Lazily create the http client.
     */
    private void initClient() {
        if (client == null) {
            // The lock is taken only while client is still null, and the second check stops two
            // threads from each building a client.
            synchronized (this) {
                if (client == null) {
                    client = createHttpClient();
                }
            }
        }
    }

    private void initUploadClient() {
        if (uploadClient == null) {
            synchronized (this) {
                if (uploadClient == null) {
                    uploadClient = createHttpClient();
                }
            }
        }
    }

    private void resetApisOnBaseUrlChange() {
        String baseUrl = CommonUtils.getHostUrl();
        // Any change in the host URL clears both cached APIs, even when only one of them was in
        // use.
        if (!currentBaseUrl.equals(baseUrl)) {
            currentBaseUrl = baseUrl;
            api = null;
            uploadApi = null;
        }
    }
}
