/*
 * Callback for an HTTP load with no result data, reporting either success or an
 * HttpFailedException.
 */
package step.tracker.pedometer.stepcounter.common.callback;

import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;

public interface HttpSimpleLoadCallback {
    void onLoaded();

    void onFailed(HttpFailedException e);
}
