/*
 * Lifecycle adapter that calls the dialog's destroy when its owner reaches ON_DESTROY; every other
 * event does nothing.
 */
package step.tracker.pedometer.stepcounter.clockin;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ClockInDialog_LifecycleAdapter implements GeneratedAdapter {
  final ClockInDialog dialog;

  ClockInDialog_LifecycleAdapter(ClockInDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // Calls for the ON_ANY pass return at once, so destroy is reached only through the specific
    // ON_DESTROY event.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      // With a logger present, destroy runs only when the logger approves the name "destroy" with
      // call type 1.
      if (!hasLogger || logger.approveCall("destroy", 1)) {
        dialog.destroy();
      }
      return;
    }
  }
}
