/*
 * Closure run by the AspectJ around advice to carry out a play-button click. Its state array holds
 * the listener, the view and the join point, in the order RunningLayout$4.onClick packs them, and
 * run passes them on to startRunAnimation.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RunningLayout$4$AjcClosure1 extends AroundClosure {
    public RunningLayout$4$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RunningLayout$4.startRunAnimation((RunningLayout$4) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
