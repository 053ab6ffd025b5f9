/*
 * Static slot for a single OkHttp interceptor: each setInterceptor call replaces the previous one,
 * and getInterceptor returns null until one is set.
 */
package step.tracker.pedometer.stepcounter;

import okhttp3.Interceptor;

public class NetworkComponentHolder {
    private static Interceptor interceptor;

    public static void setInterceptor(Interceptor interceptor) {
        NetworkComponentHolder.interceptor = interceptor;
    }

    public static Interceptor getInterceptor() {
        return interceptor;
    }
}
