/*
 * Forwards lifecycle events from a LifecycleOwner to RookieGameStatusPresenter. It reacts only to
 * ON_DESTROY, by calling onDestroy.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class RookieGameStatusPresenter_LifecycleAdapter implements GeneratedAdapter {
    final RookieGameStatusPresenter presenter;

    RookieGameStatusPresenter_LifecycleAdapter(RookieGameStatusPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Nothing here listens for ON_ANY, so the any-event pass returns at once.
        if (onAny) return;

        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger present, approveCall lets this through only on the first request for
            // this method name and call type. One presenter reached through several adapters is
            // therefore destroyed once.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                presenter.onDestroy();
            }

            return;
        }
    }
}
