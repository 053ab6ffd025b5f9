/*
 * Callback for a load that gives either a typed result or any Exception.
 */
package step.tracker.pedometer.stepcounter.common.callback;

public interface LoadCallback<V> {
    void onLoaded(V data);

    void onError(Exception e);
}
