/*
 * Closure given to ClickAspect for MeFragment.onClick; run ignores its args and calls
 * handleViewClick with the fragment, view and join point held in state.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MeFragment$AjcClosure1 extends AroundClosure {
    public MeFragment$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        MeFragment.handleViewClick((MeFragment)this.state[0],(View)this.state[1],(JoinPoint)this.state[2]);
        return null;
    }
}
