/*
 * Holds the retry-click arguments so the around advice can run
 * LuckyWindmillLoadActivity$4.handleRetryClick. run reads the listener, view and join point from
 * state slots 0, 1 and 2.
 */
package com.daltedex.tark.windmill;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LuckyWindmillLoadActivity$4$AjcClosure1 extends AroundClosure {
    public LuckyWindmillLoadActivity$4$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LuckyWindmillLoadActivity$4.handleRetryClick((LuckyWindmillLoadActivity$4) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
