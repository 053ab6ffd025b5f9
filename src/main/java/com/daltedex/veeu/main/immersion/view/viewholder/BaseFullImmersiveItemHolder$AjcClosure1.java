/*
 * Closure handed to ClickAspect's around advice: its state array holds the holder, clicked view
 * and join point, and run() passes them to BaseFullImmersiveItemHolder.handleClick.
 */
package com.daltedex.veeu.main.immersion.view.viewholder;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseFullImmersiveItemHolder$AjcClosure1 extends AroundClosure {
    public BaseFullImmersiveItemHolder$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseFullImmersiveItemHolder.handleClick((BaseFullImmersiveItemHolder) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
