/*
 * A static slot for an optional OkHttp interceptor, which HttpGenerator adds first if it is set
 * when the client is built.
 */
package com.lannera.operate.netperform;

import okhttp3.Interceptor;

public class OperateComponentHolder {

    private static Interceptor interceptor;

    public static void setInterceptor(Interceptor interceptor) {
        OperateComponentHolder.interceptor = interceptor;
    }

    public static Interceptor getInterceptor() {
        return interceptor;
    }
}
