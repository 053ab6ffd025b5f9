/*
 * Base for AsyncTask subclasses that hand their result to an optional callback on completion, with
 * a way to drop that callback so the result is discarded.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import android.os.AsyncTask;

public abstract class DynamicAsyncTask<Params, Result> extends AsyncTask<Params, Integer, Result> {
    protected AsyncTaskCallback<Result> callback;
    private boolean cancelled;

    public DynamicAsyncTask() {
    }

    public DynamicAsyncTask(AsyncTaskCallback<Result> callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (!isDetached() && callback != null) {
            // The callback can be null if the default constructor was used and
            // setCallback was never called.
            callback.onResult(result);
        }
    }

    /**
     * Sets a flag separate from AsyncTask cancellation: the background work still runs, but
     * onPostExecute skips delivery.
     */
    public void detachCallback() {
        cancelled = true;
        callback = null;
    }

    public boolean isDetached() {
        return cancelled;
    }

    public void setCallback(AsyncTaskCallback<Result> callback) {
        this.callback = callback;
    }

    public interface AsyncTaskCallback<V> {

        void onResult(V data);
    }
}
