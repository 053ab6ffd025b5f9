package com.daltedex.veeu.player;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the original click body of {@link CloseClickListener} when the click aspect proceeds.
 */
public class CloseClickClosure extends AroundClosure {

    /**
     * state holds, in order, the listener, the clicked View and the JoinPoint.
     */
    public CloseClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The array order must match the order in which CloseClickListener.onClick builds it.
        Object[] state = this.state;
        CloseClickListener.onClickBody((CloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
