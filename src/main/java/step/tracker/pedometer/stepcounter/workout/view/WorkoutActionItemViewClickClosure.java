package step.tracker.pedometer.stepcounter.workout.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorkoutActionItemViewClickClosure extends AroundClosure {
    public WorkoutActionItemViewClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        // Forwards the state packed in WorkoutActionItemView.onClick to handleClick, keeping its
        // element order.
        Object[] objArr2 = this.state;
        WorkoutActionItemView.handleClick((WorkoutActionItemView) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
