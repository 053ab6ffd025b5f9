/*
 * AspectJ around-closure that carries one item click from WorkoutActionItemView.onClick into its
 * handleClick when run.
 */
package step.tracker.pedometer.stepcounter.workout.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorkoutActionItemViewClickClosure extends AroundClosure {
    public WorkoutActionItemViewClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order comes from onClick: item view, clicked view, join point.
        WorkoutActionItemView.handleClick((WorkoutActionItemView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
