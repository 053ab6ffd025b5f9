/*
 * Calls ARouter.init with the given Application so the router is set up before any route is used.
 */
package step.tracker.pedometer.stepcounter;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

public class ARouterUtil {
    public static void initRouter(Application application) {
        ARouter.init(application);
    }
}
