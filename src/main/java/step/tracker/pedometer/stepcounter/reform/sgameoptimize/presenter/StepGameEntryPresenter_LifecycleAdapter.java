/*
 * Forwards lifecycle events from a LifecycleOwner to StepGameEntryPresenter. It reacts only to
 * ON_DESTROY, by calling destroy.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class StepGameEntryPresenter_LifecycleAdapter implements GeneratedAdapter {
    final StepGameEntryPresenter presenter;

    StepGameEntryPresenter_LifecycleAdapter(StepGameEntryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No ON_ANY handler exists, so the any-event pass ends immediately.
        if (onAny) return;

        if (event == Lifecycle.Event.ON_DESTROY) {
            // The logger, when present, approves the destroy call only once per method name and
            // call type, which prevents a duplicate destroy.
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                presenter.destroy();
            }

            return;
        }
    }
}
