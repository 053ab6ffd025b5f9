/*
 * Lifecycle adapter that calls the presenter's destroy when its owner reaches ON_DESTROY; every
 * other event is ignored.
 */
package step.tracker.pedometer.stepcounter.clockin;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ClockInPresenter_LifecycleAdapter implements GeneratedAdapter {
  final ClockInPresenter presenter;

  ClockInPresenter_LifecycleAdapter(ClockInPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The ON_ANY pass returns early, so the presenter is destroyed only by the specific ON_DESTROY
    // event.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // Without a logger, destroy always runs; with one, it runs only if approveCall returns true
      // for "destroy" and type 1.
      if (!hasLogger || logger.approveCall("destroy", 1)) {
        presenter.destroy();
      }
      return;
    }
  }
}
