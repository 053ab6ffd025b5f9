/*
 * Three generic callback interfaces: one with no arguments, one taking a single result, and one
 * taking two results.
 */
package step.tracker.pedometer.stepcounter.data.dao.callback;

public interface STCallback {

    interface Callback {
        void onComplete();
    }

    interface Callback1<T> {
        void call(T result);
    }

    interface Callback2<T, V> {
        void onResult(T first, V second);
    }

}
