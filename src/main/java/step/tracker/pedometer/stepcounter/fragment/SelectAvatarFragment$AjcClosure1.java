/*
 * An AspectJ around-closure for SelectAvatarFragment clicks: run unpacks the state array built in
 * onClick and calls handleClick with the fragment, the clicked view and the join point.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectAvatarFragment$AjcClosure1 extends AroundClosure {
    public SelectAvatarFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectAvatarFragment.handleClick((SelectAvatarFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
