/*
 * Dispatches lifecycle events to a ReceivePopupRewardHelper, calling its onCreate on ON_CREATE and
 * onDestroy on ON_DESTROY; other events and the onAny pass do nothing.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.http;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ReceivePopupRewardHelper_LifecycleAdapter implements GeneratedAdapter {

    final ReceivePopupRewardHelper mReceiver;

    ReceivePopupRewardHelper_LifecycleAdapter(ReceivePopupRewardHelper receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // Without a logger the call goes straight through; with one, the helper method runs
            // only if the logger approves that name for this dispatch.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
