/*
 * Groups three callback shapes, carrying no argument, one value or two values.
 */
package step.tracker.pedometer.stepcounter.workout.callback;

public interface SMCallbacks {

    interface Callback {
        void onComplete();
    }

    interface Callback1<T> {
        void onValue(T val);
    }

    interface Callback2<T, V> {
        void onResult(T arg1, V arg2);
    }

}
