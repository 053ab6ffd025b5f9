/*
 * Wraps one click for ClickAspect; run ignores its args and passes the stored state array to
 * handleClick, in the order listener, view, join point.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AvatarCropFragment$1$AjcClosure1 extends AroundClosure {
    public AvatarCropFragment$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AvatarCropFragment$1.handleClick((AvatarCropFragment$1)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
