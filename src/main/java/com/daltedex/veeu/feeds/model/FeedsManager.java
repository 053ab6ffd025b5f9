/*
 * A lazily created, process-wide holder of the shared HTTP setup for feed requests. It holds a
 * connection pool, a cached thread pool, and an OkHttp client builder with 45-second timeouts, a
 * header-modifying interceptor and body-level logging. The builder is wired to the pool in init,
 * so clients built from it share those connections. The executor getter recreates the executor if
 * it is null, and the builder getter reruns init if the builder is null.
 */
package com.daltedex.veeu.feeds.model;

import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.util.TLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class FeedsManager {
    private ConnectionPool mConnectionPool;
    private OkHttpClient.Builder mClientBuilder;
    private ExecutorService mExecutorService;

    private static volatile FeedsManager INSTANCE = null;

    private FeedsManager() {
        init();
    }

    /**
     * Double-checked locking: INSTANCE is volatile, so a thread that sees it as non-null also sees
     * a fully constructed manager.
     */
    public static FeedsManager getIns() {
        if (INSTANCE == null) {
            synchronized (FeedsManager.class) {
                if (INSTANCE == null)
                    INSTANCE = new FeedsManager();
            }
        }
        return INSTANCE;
    }

    /**
     * Each call replaces the pool, the executor and the builder with new ones.
     */
    public void init() {
        // Keeps up to 10 idle connections and evicts each one after 5 idle minutes.
        mConnectionPool = new ConnectionPool(10, 5, TimeUnit.MINUTES);
        mExecutorService = Executors.newCachedThreadPool();
        // Logs only when TLog.DBG is set, even though the level below asks for full request and
        // response bodies.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> {
            if (TLog.DBG) {
                TLog.d("VeeuApiService", "request message : " + message);
            } });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // getConnectionPool must already return the pool created above, so the pool assignment has
        // to stay before this line.
        mClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(45, TimeUnit.SECONDS)
                .addInterceptor(VeeuApiService.InterceptorFactory.modifyRequestHeaderInterceptor())
                .addInterceptor(interceptor)
                .connectionPool(getConnectionPool());
    }

    public ConnectionPool getConnectionPool() {
        return mConnectionPool;
    }

    public ExecutorService getExecutorService() {
        if (mExecutorService == null)
            mExecutorService = Executors.newCachedThreadPool();
        return mExecutorService;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        if (mClientBuilder == null)
            init();
        return mClientBuilder;
    }
}
