/*
 * AspectJ around-closure for the Twitter button. run reads the listener, view and join point from
 * the state captured at construction, in the order onClick packed them, and passes them to
 * handleClick.
 */
package step.tracker.pedometer.stepcounter.share;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractShareActivity$2$AjcClosure1 extends AroundClosure {
    public AbstractShareActivity$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AbstractShareActivity$2.handleClick((AbstractShareActivity$2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
