/*
 * Forwards lifecycle events to NewStepGameHelper, mapping ON_CREATE to onCreate and ON_DESTROY to
 * onDestroy. All other events are ignored.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class NewStepGameHelper_LifecycleAdapter implements GeneratedAdapter {
    final NewStepGameHelper helper;

    NewStepGameHelper_LifecycleAdapter(NewStepGameHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // There is no ON_ANY handler, so the any-event pass returns without calling the helper.
        if (onAny) return;

        if (event == Lifecycle.Event.ON_DESTROY) {
            // A present logger lets each helper method through only the first time its name and
            // call type are approved, so it is not called twice.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                helper.onDestroy();
            }

            return;
        }

        // Each branch returns after handling its event, so at most one helper method runs per
        // callback.
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                helper.onCreate();
            }

            return;
        }
    }
}
