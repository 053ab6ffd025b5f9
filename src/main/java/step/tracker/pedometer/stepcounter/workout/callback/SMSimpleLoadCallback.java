/*
 * Same outcome as SMLoadCallback, except that success carries no value.
 */
package step.tracker.pedometer.stepcounter.workout.callback;

import step.tracker.pedometer.stepcounter.workout.exception.SMException;

public interface SMSimpleLoadCallback {

    void onLoaded();

    void onError(SMException exception);

}
