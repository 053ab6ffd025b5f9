/*
 * Sets up a RecyclerView whose adapter reads straight from the courses field. It then asks a
 * WorkoutPresenter, tied to this activity's lifecycle, to load the courses. The presenter drives
 * the page through the WorkoutContract.View calls: loading, empty, error, the list itself, and
 * showContent. The field is the only data the adapter sees, and it changes only in showCourses,
 * each time followed by a full refresh.
 */
package step.tracker.pedometer.stepcounter.workout.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.workout.base.SMBaseActivity;
import step.tracker.pedometer.stepcounter.workout.bean.CourseWithExerciseData;
import step.tracker.pedometer.stepcounter.workout.presenter.WorkoutContract;
import step.tracker.pedometer.stepcounter.workout.presenter.WorkoutPresenter;
import step.tracker.pedometer.stepcounter.workout.view.WorkoutExerciseItemView;

/**
 * The course list: the workout courses WorkoutPresenter loads, each a WorkoutExerciseItemView
 * that opens its course.
 */
public class WorkoutListActivity extends SMBaseActivity implements WorkoutContract.View {
    /**
     * The adapter's backing list. Positions and counts come from here, so it must change only
     * together with a notify call.
     */
    private final List<CourseWithExerciseData> courses = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView stateText;
    private View loadingView;
    private WorkoutPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workout_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateText = findViewById(R.id.tv_workout_list_state);
        loadingView = findViewById(R.id.pb_workout_list);
        RecyclerView list = findViewById(R.id.rv_workout_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // One view type only: every row is a WorkoutExerciseItemView built in code.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                WorkoutExerciseItemView item = new WorkoutExerciseItemView(parent.getContext());
                // Layout params are set by hand because the view is constructed rather than
                // inflated. Rows fill the list's width and wrap their height.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(item) {
                };
            }

            // Recycled rows are rebound by handing them the course at the new position.
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((WorkoutExerciseItemView) holder.itemView).setProgramData(courses.get(position));
            }

            @Override
            public int getItemCount() {
                return courses.size();
            }
        };
        list.setAdapter(adapter);
        // The presenter is made after the adapter is attached, so results arriving from
        // loadCourses have somewhere to go.
        presenter = new WorkoutPresenter(getLifecycle(), this);
        presenter.loadCourses();
    }

    @Override
    public void showEmpty() {
        // showEmpty and showError share one text view, so whichever is called last wins. Neither
        // hides the spinner.
        stateText.setText(R.string.workout_list_empty);
        stateText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        stateText.setText(R.string.workout_list_error);
        stateText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showCourses(List<CourseWithExerciseData> list) {
        // The list is replaced, not appended to. A null list empties the page.
        courses.clear();
        if (list != null) {
            courses.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showContent() {
        // Also clears any earlier empty or error message.
        stateText.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }
}
