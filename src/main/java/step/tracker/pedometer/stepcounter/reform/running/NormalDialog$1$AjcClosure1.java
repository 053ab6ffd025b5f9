/*
 * AspectJ around-closure for the negative-button click: ClickAspect calls run, which unpacks the
 * listener, view and join point kept in state and invokes NormalDialog$1.onClickBody, returning
 * null because onClick is void.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NormalDialog$1$AjcClosure1 extends AroundClosure {
    public NormalDialog$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        NormalDialog$1.onClickBody((NormalDialog$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
