/*
 * AspectJ around-closure that carries one click's arguments from SMTitleView.onClick and passes
 * them to handleClick when run.
 */
package step.tracker.pedometer.stepcounter.workout.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SMTitleViewClickClosure extends AroundClosure {
    public SMTitleViewClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] paramsArrayOfObject) {
        Object[] state = this.state;
        // The state order is fixed by onClick: title view, clicked view, join point.
        SMTitleView.handleClick((SMTitleView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
