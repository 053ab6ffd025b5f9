/*
 * AspectJ around-closure that carries one card click from WorkoutExerciseItemView.onClick into its
 * handleClick when run.
 */
package step.tracker.pedometer.stepcounter.workout.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorkoutExerciseItemViewClickClosure extends AroundClosure {
    public WorkoutExerciseItemViewClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] paramsArrayOfObject) {
        Object[] state = this.state;
        // The state order is set by onClick: card view, clicked view, join point.
        WorkoutExerciseItemView.handleClick((WorkoutExerciseItemView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
