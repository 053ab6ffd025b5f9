/*
 * Carries a no-comments click through ClickAspect's around advice. run unpacks the holder, view
 * and join point in the order NoCommentsHolder.onClick packs them, and invokes the empty click
 * body.
 */
package com.daltedex.veeu.comments.adapter.holder;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NoCommentsHolder$AjcClosure1 extends AroundClosure {
    public NoCommentsHolder$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state;
        state = (super.state);
        NoCommentsHolder.onClick_aroundBody0(((NoCommentsHolder) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
        return null;
    }
}
