/*
 * An immutable message holding the course id and end state, built once per finished workout.
 */
package step.tracker.pedometer.stepcounter.workout.event;

/**
 * Posted on the EventBus when a workout of a course ends; state 1 means finished.
 */
public class WorkoutEvent {
    private final String courseId;
    private final int state;

    public WorkoutEvent(String courseId, int state) {
        this.courseId = courseId;
        this.state = state;
    }
}
