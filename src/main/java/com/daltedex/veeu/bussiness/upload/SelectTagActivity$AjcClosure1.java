/*
 * Holds a back-button click and its join point so ClickAspect can call onClick_aroundBody0 through
 * run.
 */
package com.daltedex.veeu.bussiness.upload;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectTagActivity$AjcClosure1 extends AroundClosure {
    public SelectTagActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectTagActivity.onClick_aroundBody0((SelectTagActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
