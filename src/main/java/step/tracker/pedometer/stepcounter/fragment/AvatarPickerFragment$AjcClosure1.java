/*
 * Wraps one click for ClickAspect; run ignores its args and passes the stored state array to
 * handleClick, in the order fragment, view, join point.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AvatarPickerFragment$AjcClosure1 extends AroundClosure {
    public AvatarPickerFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AvatarPickerFragment.handleClick((AvatarPickerFragment)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
