/*
 * On first creation, adds a WorkoutPlayFragment for the passed exercise. After recreation, it
 * finds the player and any pause page among the fragments the manager restored, so the fields
 * point at the live ones. The player calls onActionChanged, which swaps any pause page for a new
 * one on top, and onPlayClosed, which finishes the page. The pause page calls onContinueClick and
 * onStopClick, both of which remove it first.
 */
package step.tracker.pedometer.stepcounter.workout.activity;

import android.os.Bundle;
import android.view.View;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.workout.base.SMBaseActivity;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;
import step.tracker.pedometer.stepcounter.workout.fragment.WorkoutPauseFragment;
import step.tracker.pedometer.stepcounter.workout.fragment.WorkoutPlayFragment;

/**
 * Hosts the workout player for the exercise in extra "CURRENT_PROGRAM"; back goes to the
 * player (which asks before quitting), and the page closes when the player does. A pause by the
 * user shows the pause page over the player: continue plays on, stop asks to quit.
 */
public class WorkoutPlayActivity extends SMBaseActivity
        implements WorkoutPlayFragment.WorkoutPlayFragmentInnerListener, WorkoutPauseFragment.WorkoutPauseFragmentInnerListener {
    private WorkoutPlayFragment playFragment;
    private WorkoutPauseFragment pauseFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workout_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the manager restores the fragments itself, so adding another player here
        // would make two.
        if (savedInstanceState == null) {
            playFragment = WorkoutPlayFragment.newInstance((ExerciseExt) getIntent().getSerializableExtra("CURRENT_PROGRAM"));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_workout_play, playFragment).commit();
        } else {
            for (Object fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof WorkoutPlayFragment) {
                    playFragment = (WorkoutPlayFragment) fragment;
                } else if (fragment instanceof WorkoutPauseFragment) {
                    pauseFragment = (WorkoutPauseFragment) fragment;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the first say. Only when there is no player, or it does not consume the
        // press, does the default back run.
        if (playFragment == null || !playFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPlayClosed() {
        finish();
    }

    @Override
    public void onActionChanged(HiCourseAction action, int currentProgress, int totalProgress) {
        removePausePage();
        pauseFragment = WorkoutPauseFragment.newInstance(action, currentProgress, totalProgress);
        // Allowing state loss keeps a callback that arrives after the state was saved from
        // throwing, at the cost of the pause page possibly not being restored.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_workout_play, pauseFragment).commitAllowingStateLoss();
    }

    @Override
    public void onContinueClick() {
        removePausePage();
        // The player's own pause button toggles it back to playing; a player made anew with the
        // screen already plays.
        View pauseButton = findViewById(R.id.btn_pause);
        // performClick runs the button's own listener, just as a tap would, and only when the
        // button is not selected.
        if (!pauseButton.isSelected()) {
            pauseButton.performClick();
        }
    }

    @Override
    public void onStopClick() {
        removePausePage();
        // Stop takes the same route as the back key, so the player's own quit handling runs.
        // playFragment must be set by now.
        playFragment.handleBackPressed();
    }

    private void removePausePage() {
        if (pauseFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(pauseFragment).commitAllowingStateLoss();
            // Cleared so a later removal skips the already-removed fragment.
            pauseFragment = null;
        }
    }
}
