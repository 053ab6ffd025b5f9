/*
 * Routes process lifecycle events to BaseApplication: ON_START calls onAppForeground and ON_STOP
 * calls onAppBackground, and every other event is ignored. When a MethodCallsLogger is present,
 * approveCall must allow the call first, so a handler is not run twice for the same event.
 */
package step.tracker.pedometer.stepcounter;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class BaseApplication_LifecycleAdapter implements GeneratedAdapter {
    final BaseApplication app;

    BaseApplication_LifecycleAdapter(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Passes for any event are skipped, since neither handler listens to every event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onAppForeground", 1)) {
                app.onAppForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onAppBackground", 1)) {
                app.onAppBackground();
            }
            return;
        }
    }
}
