/*
 * Declares an empty class with no fields or methods, so only its type carries meaning.
 */
package step.tracker.pedometer.stepcounter.workout.event;

public class SMDbUpgradeDoneEvent {
}
