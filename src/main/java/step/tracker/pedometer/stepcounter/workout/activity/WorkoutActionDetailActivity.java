/*
 * Shows one action of the passed exercise. First comes its position line. Then an ActionTitleView
 * with the localized action name is added, followed by one ActionDescriptionItemView per
 * description line. All are appended in order to the same LinearLayout.
 */
package step.tracker.pedometer.stepcounter.workout.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.workout.base.SMBaseActivity;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;
import step.tracker.pedometer.stepcounter.workout.view.ActionDescriptionItemView;
import step.tracker.pedometer.stepcounter.workout.view.ActionTitleView;

/**
 * One action of an exercise (extras "CURRENT_PROGRAM", "key_action_index", "key_action_count"):
 * its place in the exercise, its name and its description, a line a row.
 */
public class WorkoutActionDetailActivity extends SMBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workout_action_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExerciseExt exercise = (ExerciseExt) getIntent().getSerializableExtra("CURRENT_PROGRAM");
        int index = getIntent().getIntExtra("key_action_index", 0);
        int count = getIntent().getIntExtra("key_action_count", 0);
        // The page closes at once when there is no exercise, no action list, or the index is
        // outside the list. A missing index defaults to 0. The count is not checked, so a missing
        // count shows "1/0".
        if (exercise == null || exercise.getActionList() == null || index < 0 || index >= exercise.getActionList().size()) {
            finish();
            return;
        }
        HiCourseAction action = exercise.getActionList().get(index);
        ((TextView) findViewById(R.id.tv_action_detail_index)).setText((index + 1) + "/" + count);
        LinearLayout container = findViewById(R.id.ll_action_detail);
        ActionTitleView title = new ActionTitleView(this);
        title.setTitle(SMDataHelper.getLocalizedName(action.getActionId(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME));
        container.addView(title);
        // getDescriptionList must not return null. Each entry becomes its own row, in list order.
        for (String line : action.getDescriptionList()) {
            ActionDescriptionItemView item = new ActionDescriptionItemView(this);
            item.setDesc(line);
            container.addView(item);
        }
    }
}
