/*
 * Public entry point that forwards an OkHttp interceptor into NetworkComponentHolder's static
 * slot.
 */
package step.tracker.pedometer.stepcounter;

import okhttp3.Interceptor;

public class NetworkComponent {

    public static void setInterceptor(Interceptor interceptor) {
        NetworkComponentHolder.setInterceptor(interceptor);
    }

}
