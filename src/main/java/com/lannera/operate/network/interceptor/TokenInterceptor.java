/*
 * OkHttp interceptor that reads the token from the engine on every request, so a changed token
 * applies from the next call.
 */
package com.lannera.operate.network.interceptor;

import android.text.TextUtils;

import com.lannera.operate.core.InAppOperateEngine;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the user's token, which the host hands over as the platform name, as the auth_token cookie.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = InAppOperateEngine.getInstance().getPlatform().getPlatformName();
        // Without a token the request goes out unchanged.
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        // addHeader appends, so a request that already has a Cookie header goes out with two.
        return chain.proceed(request.newBuilder().addHeader("Cookie", "auth_token=" + token).build());
    }
}
