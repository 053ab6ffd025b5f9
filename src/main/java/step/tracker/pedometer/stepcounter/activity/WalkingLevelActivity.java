/*
 * Hosts WalkingLevelFragment in the window's content view and passes it what saveLocalAchievement
 * returns.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.os.Bundle;

import com.daltedex.business.base.BBaseActivity;

import step.tracker.pedometer.stepcounter.fragment.WalkingLevelFragment;
import step.tracker.pedometer.stepcounter.utils.WalkingLevelHelper;

/**
 * The walking-level screen (from Home's level icon): the user's level from the achievement totals,
 * kept as the local achievement record, shown by WalkingLevelFragment.
 */
public class WalkingLevelActivity extends BBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a second one; skipping also keeps
        // saveLocalAchievement from running again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, WalkingLevelFragment.newInstance(WalkingLevelHelper.saveLocalAchievement()))
                    .commit();
        }
    }
}
