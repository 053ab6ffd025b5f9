/*
 * Fills the finished-workout page from its intent. The course name is looked up by the exercise's
 * id, the summary joins the wrapper's minutes and kcal, and the badges become one line each. Each
 * part is skipped when its data is missing. The badge views keep the visibility the layout gives
 * them unless at least one badge arrives. The finish button only closes the page.
 */
package step.tracker.pedometer.stepcounter.workout.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.workout.base.SMBaseActivity;
import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.bean.CourseBaseWrapper;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;
import step.tracker.pedometer.stepcounter.workout.util.WorkoutHelper;

/**
 * The page after a finished workout: the course done, its minutes and kcal, and the badges the
 * workout earned (extra "key_badges", present only when there are some).
 */
public class ExerciseDoneActivity extends SMBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_done;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing, the course name and summary keep whatever the layout holds.
        ExerciseExt exercise = (ExerciseExt) getIntent().getSerializableExtra("CURRENT_PROGRAM");
        if (exercise != null) {
            ((TextView) findViewById(R.id.tv_done_course)).setText(
                    SMDataHelper.getLocalizedName(exercise.get_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME));
            CourseBaseWrapper wrapper = exercise.getCourseWrapper();
            // The summary needs the wrapper's duration and kcal, so without a wrapper only the
            // name is set.
            if (wrapper != null) {
                ((TextView) findViewById(R.id.tv_done_summary)).setText(
                        WorkoutHelper.toMinutes(wrapper.getDuration()) + " " + getString(R.string.exercise_minutes)
                                + " · " + wrapper.getKcalValue() + " " + getString(R.string.exercise_kcal));
            }
        }
        // Unchecked cast: the extra must be a serializable List of Badge, or this line throws.
        List<Badge> badges = (List<Badge>) getIntent().getSerializableExtra("key_badges");
        if (badges != null && !badges.isEmpty()) {
            StringBuilder text = new StringBuilder();
            for (Badge badge : badges) {
                // A newline goes before every badge except the first, so the text has no trailing
                // blank line.
                if (text.length() > 0) {
                    text.append('\n');
                }
                // The badge's value fills the format argument of the string its type picks. For
                // example, type 1 with value 7 gives the successive-days text with 7 in it.
                text.append(getString(badgeTextRes(badge.getType()), badge.getbValue()));
            }
            TextView badgesView = findViewById(R.id.tv_done_badges);
            badgesView.setText(text);
            badgesView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_done_badges_title).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_done_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private static int badgeTextRes(int badgeType) {
        // Type 1 maps to successive days and type 2 to total count. Every other type, including 0
        // and any unknown value, falls to total days.
        switch (badgeType) {
            case 1:
                return R.string.workout_badge_successive_days;
            case 2:
                return R.string.workout_badge_total_count;
            default:
                return R.string.workout_badge_total_days;
        }
    }
}
