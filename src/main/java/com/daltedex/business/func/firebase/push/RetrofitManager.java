/*
 * Builds and hands out one Retrofit instance for the push API, aimed at whatever SDK server
 * address DavinciHelper reports when it is asked. getRetrofit compares that address with the one
 * the current instance was built for and rebuilds when they differ, so fetching it for each
 * request picks up a region or override change. Each built client is a copy of the shared
 * HttpClient OkHttp client plus an interceptor that adds the auth token cookie. createRequestBody
 * turns a map into a JSON body with the same Gson the converter uses.
 */
package com.daltedex.business.func.firebase.push;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpClient;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.JsonTools;

import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the push API on the SDK's server; each request carries the activation token.
 */
public class RetrofitManager {
    /**
     * Media type given to every body that createRequestBody builds.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static RetrofitManager instance;

    private Retrofit retrofit;
    private String baseUrl;

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    /**
     * Keys become JSON field names and values follow Gson's rules, e.g. a map of "id" to 3 becomes
     * {"id":3}.
     */
    public static RequestBody createRequestBody(Map<String, Object> map) {
        return RequestBody.create(JSON, JsonTools.gson.toJson(map));
    }

    /** Built again when the server address changes (region or override). */
    public synchronized Retrofit getRetrofit() {
        // Recomputed on every call so an address change is noticed; the trailing slash is needed
        // because Retrofit rejects a base URL that does not end in one.
        String url = DavinciHelper.getUrlPrefix() + DavinciHelper.getHost() + "/";
        if (retrofit == null || !url.equals(baseUrl)) {
            baseUrl = url;
            // The token is read inside the interceptor on each request, so a token obtained after
            // this build is still sent.
            Interceptor auth = chain -> {
                Request request = chain.request().newBuilder()
                        .addHeader("Cookie", "auth_token=" + bbase.getAuthToken())
                        .build();
                return chain.proceed(request);
            };
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(HttpClient.getInstance().getOkHttpClient().newBuilder().addInterceptor(auth).build())
                    .addConverterFactory(GsonConverterFactory.create(JsonTools.gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
