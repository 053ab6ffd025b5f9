/*
 * Delivers an asynchronous load outcome, either a value of type V or an SMException.
 */
package step.tracker.pedometer.stepcounter.workout.callback;

import step.tracker.pedometer.stepcounter.workout.exception.SMException;

public interface SMLoadCallback<V> {

    void onLoaded(V v);

    void onError(SMException exception);

}
