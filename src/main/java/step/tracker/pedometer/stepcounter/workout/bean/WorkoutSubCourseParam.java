/*
 * Serializable holder for a single challenge index, which is 0 until set.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import java.io.Serializable;

public class WorkoutSubCourseParam implements Serializable {
    private int challengeIndex;

    public int getChallengeIndex() {
        return challengeIndex;
    }

    public void setChallengeIndex(int challengeIndex) {
        this.challengeIndex = challengeIndex;
    }
}
