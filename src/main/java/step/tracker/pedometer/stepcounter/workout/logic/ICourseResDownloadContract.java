/*
 * MVP contract for fetching and unzipping an exercise's resources: the view receives download and
 * unzip progress as a count out of a total plus a final result, while the controller holds the
 * exercise and starts, cancels and reports the download.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.mvpcore.IBaseMvpView;
import step.tracker.pedometer.stepcounter.workout.mvpcore.IBasePresenter;

public interface ICourseResDownloadContract extends IBasePresenter {

    interface IView extends IBaseMvpView {
        //显示下载的进度
        void showDownloadProgress(int progress, int total);
        void showUnzipProgress(int progress, int total);

        void showDownloadResult(boolean success);
    }

    interface IController extends IBasePresenter {
        void setExercise(ExerciseExt exercise);

        ExerciseExt getExercise();

        void startDownload();

        int getDownloadState();
        boolean isDownloaded();
        boolean isDownloading();

        void cancelDownload();
    }


}
