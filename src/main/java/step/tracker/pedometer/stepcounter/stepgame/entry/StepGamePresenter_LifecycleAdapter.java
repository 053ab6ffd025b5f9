/*
 * Lifecycle adapter that forwards the owner's ON_DESTROY event to the presenter's destroy method
 * and ignores every other event and any ON_ANY pass.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class StepGamePresenter_LifecycleAdapter implements GeneratedAdapter {
    final StepGamePresenter presenter;

    StepGamePresenter_LifecycleAdapter(StepGamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasMethodCalls = methodCallsLogger != null;
        // Only the specific-event pass acts, so destroy is not also triggered by the ON_ANY pass.
        if (onAny)
            return;

        if (event == Lifecycle.Event.ON_DESTROY) {
            // Without a logger the call always goes ahead; with one, destroy runs only if the
            // logger approves this method name.
            if (!hasMethodCalls || methodCallsLogger.approveCall("destroy", 1)) {
                presenter.destroy();
            }
            return;
        }
    }
}
