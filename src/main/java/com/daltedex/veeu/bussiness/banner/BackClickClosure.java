/*
 * Wraps a back-button click as an around closure: run ignores its argument and passes the stored
 * listener, view and join point to handleBackClick.
 */
package com.daltedex.veeu.bussiness.banner;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BackClickClosure extends AroundClosure {
    public BackClickClosure(Object[] args) {
        super(args);
    }
    public Object run(Object[] args) {
        Object[] state = this.state;
        BackClickListener.handleBackClick((BackClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
