/*
 * Callback for an HTTP load that gives either a typed result or an HttpFailedException.
 */
package step.tracker.pedometer.stepcounter.common.callback;

import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;

public interface HttpLoadCallback<V> {
    void onLoaded(V data);

    void onFailed(HttpFailedException e);
}
