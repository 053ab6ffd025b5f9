/*
 * Contract for the workout detail screen: the presenter builds an ExerciseExt from an Intent and
 * has a release hook, while the view needs only its Context.
 */
package step.tracker.pedometer.stepcounter.workout.presenter;

import android.content.Intent;

import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.mvpcore.IBaseMvpView;
import step.tracker.pedometer.stepcounter.workout.mvpcore.IBasePresenter;

public interface WorkoutDetailActivityContract {
    public interface IPresenter extends IBasePresenter{
        ExerciseExt loadExercise(Intent intent);

        void release();
    }

    public interface IView extends IBaseMvpView{
    }
}
