/*
 * AspectJ around-closure for the Facebook button. run reads the listener, view and join point from
 * the state captured at construction, in the order onClick packed them, and passes them to
 * handleClick.
 */
package step.tracker.pedometer.stepcounter.share;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractShareActivity$1$AjcClosure1 extends AroundClosure {
    public AbstractShareActivity$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AbstractShareActivity$1.handleClick((AbstractShareActivity$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
