/*
 * Callback for a paged HTTP load, giving one page's items together with a size and page number, or
 * a failure.
 */
package step.tracker.pedometer.stepcounter.common.callback;

import java.util.List;

import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;

public interface PageLoadCallback<V> {
    void onPageLoaded(List<V> list, int size, int page);
    void onFailed(HttpFailedException e);
}
