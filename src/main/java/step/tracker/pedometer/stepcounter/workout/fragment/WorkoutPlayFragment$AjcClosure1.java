/*
 * Holds the fragment, the clicked view and its JoinPoint as AspectJ around-closure state, so
 * ClickAspect can run WorkoutPlayFragment.handleClick when it proceeds; run ignores its args and
 * always returns null.
 */
package step.tracker.pedometer.stepcounter.workout.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorkoutPlayFragment$AjcClosure1 extends AroundClosure {
    public WorkoutPlayFragment$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WorkoutPlayFragment.handleClick((WorkoutPlayFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
