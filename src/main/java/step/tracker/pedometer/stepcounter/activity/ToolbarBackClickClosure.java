/*
 * Passed to the click around-advice for the toolbar back button. run ignores its args, casts the
 * three state slots packed by ToolbarBackClickListener.onClick and calls its handleClick.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ToolbarBackClickClosure extends AroundClosure {

    public ToolbarBackClickClosure(Object[] binding) {
        super(binding);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ToolbarBackClickListener.handleClick((ToolbarBackClickListener) state[0],
                (View) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}
