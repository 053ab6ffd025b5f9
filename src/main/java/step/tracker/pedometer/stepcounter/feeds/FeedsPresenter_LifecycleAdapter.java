/*
 * Routes lifecycle events to FeedsPresenter: only ON_DESTROY has an effect, calling
 * presenter.destroy, while the on-any pass and all other events are ignored.
 */
package step.tracker.pedometer.stepcounter.feeds;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class FeedsPresenter_LifecycleAdapter implements GeneratedAdapter {
	final FeedsPresenter presenter;

	FeedsPresenter_LifecycleAdapter(FeedsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
		boolean hasLogger = logger != null;
		if (onAny) {
			return;
		}

		if (event == Lifecycle.Event.ON_DESTROY) {
			// With a logger present, destroy runs only if the logger approves the call, which
			// keeps it from running twice for one event.
			if (!hasLogger || logger.approveCall("destroy", 1)) {
				presenter.destroy();
			}
			return;
		}
	}
}
