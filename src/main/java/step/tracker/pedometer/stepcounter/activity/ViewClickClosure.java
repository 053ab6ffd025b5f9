/*
 * Carries the activity, clicked view and join point as closure state so ClickAspect can resume a
 * tab click by calling MainActivity.handleTabClick.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ViewClickClosure extends AroundClosure {
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.handleTabClick((MainActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
    public ViewClickClosure(Object[] state) {
        super(state);
    }
}
