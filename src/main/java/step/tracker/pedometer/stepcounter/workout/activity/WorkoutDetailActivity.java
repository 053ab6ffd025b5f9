/*
 * The presenter turns the intent into an exercise, and the download controller is given that
 * exercise. The page then lays out the course name, the summary and one row per action. Start
 * plays at once when the media are present. Otherwise it starts a download whose progress and
 * result come back through the IView callbacks, and a successful result plays. The player is
 * started for a result, so its RESULT_OK closes this page too. Presenter and controller are
 * attached in onCreate and detached in onDestroy.
 */
package step.tracker.pedometer.stepcounter.workout.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.workout.base.SMBaseActivity;
import step.tracker.pedometer.stepcounter.workout.bean.CourseBaseWrapper;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;
import step.tracker.pedometer.stepcounter.workout.logic.CourseRedDownloadControllerImpl;
import step.tracker.pedometer.stepcounter.workout.logic.ICourseResDownloadContract;
import step.tracker.pedometer.stepcounter.workout.presenter.WorkoutDetailActivityContract;
import step.tracker.pedometer.stepcounter.workout.presenter.WorkoutDetailActivityPresenterImpl;
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;
import step.tracker.pedometer.stepcounter.workout.util.SMNavigator;
import step.tracker.pedometer.stepcounter.workout.util.WorkoutHelper;
import step.tracker.pedometer.stepcounter.workout.view.WorkoutActionItemView;

/**
 * A course's page (extras "course_id" and, for a challenge course, "key_challenge_index"): its
 * actions, and Start, which downloads the course's media when they are not all there yet and then
 * plays the workout. A finished workout closes this page too.
 */
public class WorkoutDetailActivity extends SMBaseActivity
        implements WorkoutDetailActivityContract.IView, ICourseResDownloadContract.IView {
    /**
     * Lets onActivityResult tell the player's result apart from any other.
     */
    private static final int REQUEST_PLAY = 1;

    private WorkoutDetailActivityContract.IPresenter presenter;
    private ICourseResDownloadContract.IController downloadController;
    private ExerciseExt exercise;
    private TextView progressText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workout_detail;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new WorkoutDetailActivityPresenterImpl(this);
        presenter.attach();
        // The result is used below without a null check, so loadExercise must always return an
        // exercise.
        exercise = presenter.loadExercise(getIntent());
        downloadController = new CourseRedDownloadControllerImpl(this);
        downloadController.attach();
        // The controller gets the exercise before Start can call isDownloaded or startDownload on
        // it.
        downloadController.setExercise(exercise);

        progressText = findViewById(R.id.tv_workout_detail_progress);
        ((TextView) findViewById(R.id.tv_workout_detail_name)).setText(
                SMDataHelper.getLocalizedName(exercise.getCourseId(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME));
        CourseBaseWrapper wrapper = exercise.getCourseWrapper();
        if (wrapper != null) {
            ((TextView) findViewById(R.id.tv_workout_detail_info)).setText(
                    WorkoutHelper.toMinutes(wrapper.getDuration()) + " " + getString(R.string.exercise_minutes)
                            + " · " + wrapper.getKcalValue() + " " + getString(R.string.exercise_kcal));
        }
        LinearLayout actionsLayout = findViewById(R.id.ll_workout_detail_actions);
        final List<HiCourseAction> actions = exercise.getActionList();
        if (actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                WorkoutActionItemView item = new WorkoutActionItemView(this);
                item.setAction(i, actions.get(i));
                // Each row opens the action detail page with its own position and the total count,
                // which fill that page's "n/total" line.
                item.setInnerListener(new WorkoutActionItemView.WorkoutActionItemViewInnerListener() {
                    @Override
                    public void onItemClick(int position, HiCourseAction action) {
                        SMNavigator.getInstance().startActionDetail(WorkoutDetailActivity.this, exercise, position, actions.size(), false);
                    }
                });
                actionsLayout.addView(item);
            }
        }
        findViewById(R.id.btn_workout_detail_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a download is running does nothing, so repeated taps never start a
                // second download.
                if (downloadController.isDownloaded()) {
                    startPlay();
                } else if (!downloadController.isDownloading()) {
                    downloadController.startDownload();
                }
            }
        });
    }

    @Override
    public void showDownloadProgress(int progress, int total) {
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(getString(R.string.workout_downloading, progress, total));
    }

    /**
     * Unzip progress reuses the download text, so the user sees one counter across both phases.
     */
    @Override
    public void showUnzipProgress(int progress, int total) {
        showDownloadProgress(progress, total);
    }

    @Override
    public void showDownloadResult(boolean success) {
        // The progress text is hidden on either outcome. After a failure Start stays usable, so
        // the user can try again.
        progressText.setVisibility(View.GONE);
        if (success) {
            startPlay();
        } else {
            showToast(R.string.workout_download_failed);
        }
    }

    private void startPlay() {
        Intent intent = new Intent(this, WorkoutPlayActivity.class);
        intent.putExtra("CURRENT_PROGRAM", exercise);
        startActivityForResult(intent, REQUEST_PLAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the player, keeps this page open.
        if (requestCode == REQUEST_PLAY && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is detached first, then the presenter is detached and released, before
        // the base class tears down.
        downloadController.detach();
        presenter.detach();
        presenter.release();
        super.onDestroy();
    }
}
