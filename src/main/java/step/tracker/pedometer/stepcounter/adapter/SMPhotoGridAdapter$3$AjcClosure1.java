/*
 * Closure run when the click aspect proceeds. It unpacks the listener, the clicked view and the
 * join point from its stored state and runs the adapter's click handling, returning null because
 * onClick is void.
 */
package step.tracker.pedometer.stepcounter.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SMPhotoGridAdapter$3$AjcClosure1 extends AroundClosure {
    public SMPhotoGridAdapter$3$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SMPhotoGridAdapter$3.handleClick((SMPhotoGridAdapter$3) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
