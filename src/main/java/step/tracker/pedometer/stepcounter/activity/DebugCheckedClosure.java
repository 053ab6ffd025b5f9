/*
 * Runs the debug checkbox handler on behalf of the around-advice. run ignores its args and unpacks
 * the four-slot state array built in DebugCheckedChangeListener.onCheckedChanged, unboxing slot 2
 * back to a boolean before the call.
 */
package step.tracker.pedometer.stepcounter.activity;

import android.widget.CompoundButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DebugCheckedClosure extends AroundClosure {
    public DebugCheckedClosure(Object[] binding) {
        super(binding);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DebugCheckedChangeListener.handleCheckedChanged((DebugCheckedChangeListener) state[0],
                (CompoundButton) state[1],
                Conversions.booleanValue(state[2]),
                (JoinPoint) state[3]);
        return null;
    }
}
