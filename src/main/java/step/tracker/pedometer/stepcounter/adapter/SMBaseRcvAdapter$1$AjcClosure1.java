/*
 * Holds the listener, the clicked view and the join point so ClickAspect can run the click
 * handling; run ignores its argument and passes the saved state to
 * SMBaseRcvAdapter$1.dispatchClick.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SMBaseRcvAdapter$1$AjcClosure1 extends AroundClosure {
    public SMBaseRcvAdapter$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;

        SMBaseRcvAdapter$1.dispatchClick((SMBaseRcvAdapter$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
