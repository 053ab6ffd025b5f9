/*
 * Holds the activity, clicked view and join point packed by TestActivity.onClick, and on run
 * passes them in that slot order to TestActivity.handleClick, returning null.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HandleClickClosure extends AroundClosure {

    public HandleClickClosure(Object[] binding) {
        super(binding);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TestActivity.handleClick((TestActivity) state[0],
                (View) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
