/*
 * Holds a click's saved arguments so an around-advice can resume the click: run reads the
 * listener, view and join point from state and passes them to onClickInternal.
 */
package com.daltedex.business.utils;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EmailChooser$AppAdapter$1$AjcClosure1 extends AroundClosure {

    public EmailChooser$AppAdapter$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        EmailChooser$AppAdapter$1.onClickInternal((EmailChooser$AppAdapter$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}
