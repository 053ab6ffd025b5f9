/*
 * Unpacks the fragment, clicked view and join point from the closure state, in the order
 * WorkoutPauseFragment.onClick packs them, and passes them to handleClickAdvice. run ignores its
 * own args and returns null.
 */
package step.tracker.pedometer.stepcounter.workout.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorkoutPauseFragmentClickClosure extends AroundClosure
{
    public WorkoutPauseFragmentClickClosure(Object[] args) {super(args); }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WorkoutPauseFragment fragment = (WorkoutPauseFragment) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        WorkoutPauseFragment.handleClickAdvice(fragment, view, joinPoint);
        return null;
    }
}
