/*
 * Shared workout values: course id strings, course type codes, sync data kinds, challenge states,
 * a state range and ascending count thresholds.
 */
package step.tracker.pedometer.stepcounter.workout.common;

public interface WorkoutConst {

    String CHALLENGE_PLANK_ID = "challenge_plank";
    String HIIT_CORE_LEVEL_1_ID = "hiit_for_core_training_level_1";
    String HIIT_CORE_LEVEL_2_ID = "hiit_for_core_training_level_2";
    String HIIT_CORE_LEVEL_3_ID = "hiit_for_core_training_level_3";
    String SEVEN_DAY_CHALLENGE_ID = "seven_day_challenge";

    String MAN_FULLBODY_FAT_ID = "man_fullbody_fat";
    String MAN_ABS_WORKOUT_ID = "man_abs_workout";
    String MAN_CHEST_WORKOUT_ID = "man_chest_workout";
    String MAN_ARMS_WORKOUT_ID = "man_arms_workout";
    String MAN_BACK_WORKOUT_ID = "man_back_workout";
    String MAN_LEGS_WORKOUT_ID = "man_legs_workout";

    String COURSE_REST_ID = "course_rest";

    /**
     * Codes are not in length order: COURSE_28 is 1 and COURSE_7 is 2, so compare against the
     * named constants and never by numeric order.
     */
    public @interface CourseType {
        int COURSE_1 = 0;
        int COURSE_28 = 1;
        int COURSE_7 = 2;
        int COURSE_OTHER = 3;
    }

    /**
     * String keys that name each kind of record in sync data.
     */
    public @interface SyncDataType {
        String HEALTH_RECORD = "health_record";
        String BADGE_RECORD = "badge_record";
        String SINGLE_WORKOUT_RECORD = "single_workout_record";
        String MULTI_STAGES_WORKOUT_RECORD = "multi_stages_workout_record";
        String OVERALL_WORKOUT_SUMMARY = "overall_workout_summary";
        String EACH_COURSE_WORKOUT_SUMMARY = "each_course_workout_summary";
    }

    /**
     * Runs from 0 (not started) to 3 (failed).
     */
    public @interface ChallengeState {
        int CHALLENGE_NOT_STARTED = 0;
        int CHALLENGE_ACTIVE = 1;
        int CHALLENGE_DONE = 2;
        int CHALLENGE_FAILED = 3;
    }

    /**
     * Bounds of a state range, from 0 to 2.
     */
    int DEFAULT_STATE = 0;
    int MAX_STATE = 2;

    /**
     * Nine ascending day counts; DAY_LEVELS below holds the same nine values.
     */
    int[] DAY_THRESHOLDS = {3, 5, 7, 10, 14, 21, 30, 50, 100};

    /**
     * Nine ascending workout counts; WORKOUT_LEVELS below holds the same values.
     */
    int[] WORKOUT_THRESHOLDS = {1, 10, 30, 50, 100, 200, 365, 500, 1000};

    int[] DAY_LEVELS = {3, 5, 7, 10, 14, 21, 30, 50, 100};
    int[] WORKOUT_LEVELS = {1, 10, 30, 50, 100, 200, 365, 500, 1000};
}
