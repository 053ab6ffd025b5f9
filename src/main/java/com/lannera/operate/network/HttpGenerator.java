/*
 * Builds one Retrofit HttpService on first use and keeps it for the life of the process. Its
 * OkHttp client adds the optional interceptor from OperateComponentHolder, then TokenInterceptor,
 * and in debug builds Stetho and basic HTTP logging, all sharing one connection pool. The base URL
 * and the optional interceptor are read only when the service is first built, so later changes to
 * either do not reach the cached service.
 */
package com.lannera.operate.network;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.lannera.operate.core.InAppOperateEngine;
import com.lannera.operate.netperform.OperateComponentHolder;
import com.lannera.operate.network.interceptor.TokenInterceptor;
import com.lannera.operate.network.service.HttpService;
import com.lannera.operate.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpGenerator {

    /**
     * Keeps up to 15 idle connections, and evicts each one after 5 minutes without use.
     */
    private ConnectionPool connectionPool = new ConnectionPool(15, 5L, TimeUnit.MINUTES);

    private HttpService service;

    private static class SingletonHolder {
        private static final HttpGenerator INSTANCE = new HttpGenerator();
    }

    public static HttpGenerator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HttpGenerator() {
    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (OperateComponentHolder.getInterceptor() != null) {
            builder.addInterceptor(OperateComponentHolder.getInterceptor());
        }
        // Connecting and reading each time out after 7 seconds.
        builder.addInterceptor(new TokenInterceptor())
                .connectTimeout(7000, TimeUnit.MILLISECONDS)
                .readTimeout(7000, TimeUnit.MILLISECONDS)
                .connectionPool(connectionPool);
        if (Utils.isDebug()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(new StethoInterceptor()).addInterceptor(loggingInterceptor);
        }
        return builder.build();
    }

    private Gson buildGson() {
        return new GsonBuilder().create();
    }

    private Retrofit buildRetrofit(String baseUrl) {
        Retrofit.Builder builder = new Retrofit.Builder();
        // The RxJava2 adapter lets service methods return an Observable, and the Gson converter
        // maps response bodies into BaseResponse.
        builder.client(buildClient())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(buildGson()));
        return builder.build();
    }

    public HttpService getService() {
        // Once the service is built it is reused, and getBaseUrl() is never consulted again.
        if (service != null) {
            return service;
        }
        Retrofit retrofit = buildRetrofit(getBaseUrl());
        service = retrofit.create(HttpService.class);
        return service;
    }

    private String getBaseUrl() {
        return InAppOperateEngine.getInstance().getNetwork().getBaseUrl();
    }

}
