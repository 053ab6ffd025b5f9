/*
 * Builds the ExerciseExt shown on the workout detail screen from database rows. attach creates the
 * course, sub-course and action DAOs, so loadExercise must only be called after attach.
 * loadExercise reads the course id from the Intent and copies the course. It takes the action list
 * either from the course itself or, for a multi-course, from the sub-course chosen by the
 * challenge index extra.
 */
package step.tracker.pedometer.stepcounter.workout.presenter;

import android.content.Intent;
import android.text.TextUtils;

import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourse;
import step.tracker.pedometer.stepcounter.workout.bean.HiSubCourse;
import step.tracker.pedometer.stepcounter.workout.db.IConfigCourseActionDbDao;
import step.tracker.pedometer.stepcounter.workout.db.IConfigCourseDbDao;
import step.tracker.pedometer.stepcounter.workout.db.IConfigSubCourseDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.mvpcore.SMBasePresenter;

public class WorkoutDetailActivityPresenterImpl extends SMBasePresenter
        implements WorkoutDetailActivityContract.IPresenter {
    private static final String TAG = "WorkoutDetailActivityPresenterImpl";
    private WorkoutDetailActivityContract.IView view;
    private IConfigCourseActionDbDao actionDao;
    private IConfigCourseDbDao courseDao;
    /**
     * Replaced on every loadExercise call; the same instance is returned to the caller.
     */
    private ExerciseExt exercise;
    private IConfigSubCourseDbDao subCourseDao;
    private boolean initialized;

    public WorkoutDetailActivityPresenterImpl(WorkoutDetailActivityContract.IView view){
        this.view = view;
    }

    @Override
    public void attach(){
        courseDao = SMDbDaoFactory.createConfigCourseDao();
        subCourseDao = SMDbDaoFactory.createConfigSubCourseDao();
        actionDao = SMDbDaoFactory.createConfigCourseActionDao();
        markInitialized();
    }

    @Override
    public void detach(){
        super.detach();
        markUninitialized();
    }

    private void markInitialized(){
        if(initialized){
            return;
        }
        initialized = true;
    }


    private void markUninitialized(){
        if(!initialized){
            return;
        }
        initialized = false;
    }

    @Override
    public ExerciseExt loadExercise(Intent intent) {
        exercise = new ExerciseExt();
        String courseId = intent.getStringExtra("course_id");
        HiCourse course = courseDao.findById(courseId);

        // An unknown id leaves the returned ExerciseExt empty, with no copy, no actions and no
        // duration fill, but the method never returns null.
        if(course != null){
            exercise.copyFrom(course);

            if (course.isMultiCourse()){
                // The default of -1 when the extra is absent fails the range check, as does an
                // index at or past getSubCourseCount(). For example, with 3 sub-courses only 0, 1
                // and 2 select one; otherwise the action list stays unset.
                int index = intent.getIntExtra("key_challenge_index", -1);
                if(index >= 0 && index < course.getSubCourseCount()){
                    exercise.setChallengeIndex(index);
                    String subCourseId = course.getSubCourseId(index);
                    if (!TextUtils.isEmpty(subCourseId)) {
                        HiSubCourse subCourse = subCourseDao.findById(subCourseId);
                        if (subCourse != null) {
                            exercise.setSubCourse(subCourse);
                            exercise.setActionList(actionDao.findByActionIds(subCourse.getActions()));
                        }
                    }
                }

            }else{
                exercise.setActionList(actionDao.findByActionIds(course.getActions()));
            }
            // Runs for every course that was found, even when no sub-course was resolved.
            exercise.fillActionDuration();
        }

        return exercise;
    }

    @Override
    public void release() {

    }

}
