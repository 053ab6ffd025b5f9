/*
 * Holds the listener, the clicked view and the join point captured by LevelClickListener.onClick,
 * and run() passes those three stored values to onLevelClicked in that order.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainFragment$2$AjcClosure1 extends AroundClosure {
    public MainFragment$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LevelClickListener.onLevelClicked((LevelClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
