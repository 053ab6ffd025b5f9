/*
 * Follows how far a RecyclerView has scrolled by adding up dy since the last reset, and reports
 * offset / criticalHeight to a callback. The Boolean is true for upward scrolling and false for
 * downward. Call attach to start getting updates and detach to remove the listener and drop the
 * callback.
 */
package step.tracker.pedometer.stepcounter.workout.view;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import step.tracker.pedometer.stepcounter.workout.callback.SMCallbacks;

public class RecyclerViewExpandBinder {

    private static final String TAG = "RecyclerViewExpandBinder";
    private boolean listenerAttached;
    /**
     * The sum of dy, never below zero. It is a running total, not a position read back from the
     * RecyclerView.
     */
    private int scrolledOffset;

    private RecyclerView recyclerView;
    private int criticalHeight;
    public SMCallbacks.Callback2<Boolean, Float> progressCallback;

    public RecyclerViewExpandBinder(RecyclerView recyclerView, int criticalHeight) {
        this.recyclerView = recyclerView;
        this.criticalHeight = criticalHeight;
        Log.d(TAG, "RecyclerViewExpandBinder: criticalHeight " + criticalHeight);
    }

    public void reset() {
        scrolledOffset = 0;
    }

    public void detach() {
        recyclerView.removeOnScrollListener(scrollListener);
        progressCallback = null;
        listenerAttached = false;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Example with criticalHeight 200: an offset of 150 and dy 100 give 250, so the
            // callback gets (true, 1). Further upward scrolls send nothing once the stored offset
            // is at least 200.
            int newOffset = scrolledOffset + dy;
            if (newOffset <= 0) newOffset = 0;
            if (dy > 0) {//Scroll up
                // This checks the offset from before the current dy, so the scroll that crosses
                // the height still reports ratio 1.
                if (!isPastCriticalHeight()) {
                    float ratio = 1f;
                    if (newOffset < criticalHeight) {
                        ratio = ((float) newOffset) / criticalHeight;
                    }
                    if (progressCallback != null) {
                        progressCallback.onResult(true, ratio);
                    }
                }
            } else if (dy < 0) {//Scroll down
                // On the way down, updates are sent only once the new offset is back within
                // criticalHeight.
                if (newOffset <= criticalHeight) {
                    if (progressCallback != null) {
                        progressCallback.onResult(false, ((float) newOffset) / criticalHeight);
                    }
                }
            }
            scrolledOffset = newOffset;
        }
    };

    private boolean isPastCriticalHeight() {
        return scrolledOffset >= criticalHeight;
    }

    /**
     * The listener is added only once. Later calls just replace the callback.
     */
    public void attach(SMCallbacks.Callback2<Boolean, Float> callback) {
        if (!listenerAttached) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        this.progressCallback = callback;
        listenerAttached = true;
    }
}
