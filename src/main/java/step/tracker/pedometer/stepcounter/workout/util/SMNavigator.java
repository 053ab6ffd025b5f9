/*
 * Starts the workout activities and shapes their back stack. Each open method builds an explicit
 * Intent carrying the extras its target reads. newTaskIfNeeded adds FLAG_ACTIVITY_NEW_TASK for a
 * non-Activity context, because starting an activity from outside an activity needs a task.
 * finishForCourse and closeWorkoutPages are the exits: the first finishes the caller with the fade
 * transition, and the second only sets RESULT_OK for whoever started the caller for a result.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import step.tracker.pedometer.stepcounter.workout.activity.WorkoutActionDetailActivity;
import step.tracker.pedometer.stepcounter.workout.activity.WorkoutDetailActivity;
import step.tracker.pedometer.stepcounter.workout.activity.WorkoutListActivity;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.http.SMBusinessFactory;

/**
 * Every way into the workout screens: the course list, a course's detail page (where it is
 * downloaded and started), an action's description, and closing the pages a finished workout
 * leaves behind.
 */
public class SMNavigator {
    /**
     * Created when the class loads; the instance has no fields of its own.
     */
    private static final SMNavigator INSTANCE = new SMNavigator();

    public static SMNavigator getInstance() {
        return INSTANCE;
    }

    private SMNavigator() {
    }

    public void openCourseList(Context context) {
        context.startActivity(newTaskIfNeeded(context, new Intent(context, WorkoutListActivity.class)));
    }

    /** The course list for the task center's workout task, which waits for its result. */
    public void navigateTo(Context context, int requestCode) {
        // Only an Activity can receive a result. Any other context falls back to a plain start in
        // a new task, and the request code is dropped.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(context, WorkoutListActivity.class), requestCode);
        } else {
            openCourseList(context);
        }
    }

    /** A course's page; a challenge (multi) course opens at the stage the user has reached. */
    public void openCourse(Context context, String courseId, int type) {
        Intent intent = new Intent(context, WorkoutDetailActivity.class);
        intent.putExtra("course_id", courseId);
        // Type 0 is a plain course. Any other value asks the challenge business for the saved
        // stage position and passes it as key_challenge_index.
        if (type != 0) {
            intent.putExtra("key_challenge_index", SMBusinessFactory.createChallengeBiz().getStagePos(courseId));
        }
        context.startActivity(newTaskIfNeeded(context, intent));
    }

    /**
     * The description of one action of the exercise; fromPlay says the player opened it (it goes
     * on when the page closes).
     */
    public void startActionDetail(Activity activity, ExerciseExt exercise, int index, int count, boolean fromPlay) {
        Intent intent = new Intent(activity, WorkoutActionDetailActivity.class);
        intent.putExtra("CURRENT_PROGRAM", exercise);
        intent.putExtra("key_action_index", index);
        intent.putExtra("key_action_count", count);
        intent.putExtra("key_from_play", fromPlay);
        activity.startActivity(intent);
    }

    /** The caller has just opened a workout page: it slides in. */
    public void overrideOpenTransition(Activity activity) {
        // The system fade pair, applied right after startActivity or finish so that it replaces
        // the default animation.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Closes the caller once the course (or the list) it led to is open. */
    public void finishForCourse(Activity activity) {
        activity.finish();
        // Called after finish, so the page that is closing fades out rather than using the default
        // exit.
        overrideOpenTransition(activity);
    }

    /**
     * The workout is over: the course page that started the player closes with it, on the
     * player's OK result.
     */
    public void closeWorkoutPages(Activity activity) {
        // Nothing is finished here. The starter receives this result only when this activity
        // finishes later.
        activity.setResult(Activity.RESULT_OK);
    }

    private static Intent newTaskIfNeeded(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
