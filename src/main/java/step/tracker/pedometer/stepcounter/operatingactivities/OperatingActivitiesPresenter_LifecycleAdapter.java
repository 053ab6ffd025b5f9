/*
 * Forwards lifecycle events from the Android Lifecycle library to an OperatingActivitiesPresenter,
 * calling its destroy method when the owner is destroyed and ignoring every other event.
 */
package step.tracker.pedometer.stepcounter.operatingactivities;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class OperatingActivitiesPresenter_LifecycleAdapter implements GeneratedAdapter {

    final OperatingActivitiesPresenter mReceiver;

    OperatingActivitiesPresenter_LifecycleAdapter(OperatingActivitiesPresenter receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass returns at once, so destroy runs only on the specific ON_DESTROY pass.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With no logger the call goes straight through; otherwise destroy runs only if the
            // logger approves it.
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                mReceiver.destroy();
            }
            return;
        }
    }
}
