/*
 * Forwards lifecycle events to a GpsRunningPresenter: the lifecycle runtime calls callMethods for
 * each event, and only ON_DESTROY reaches the presenter, as a call to destroy.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class GpsRunningPresenter_LifecycleAdapter implements GeneratedAdapter {

    final GpsRunningPresenter mReceiver;

    GpsRunningPresenter_LifecycleAdapter(GpsRunningPresenter receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Nothing is bound to the any-event pass, so it returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger, destroy runs only if the logger approves the named call, which keeps
            // it from running twice for one event; without a logger it runs directly.
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                    mReceiver.destroy();
            }
            return;
        }
    }
}
