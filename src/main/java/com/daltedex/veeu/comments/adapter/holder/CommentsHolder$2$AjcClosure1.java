/*
 * Carries a reply click through ClickAspect's around advice. run unpacks the listener, view and
 * join point in the order CommentsHolder$2.onClick packs them, and invokes the click body.
 */
package com.daltedex.veeu.comments.adapter.holder;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CommentsHolder$2$AjcClosure1 extends AroundClosure {
    public CommentsHolder$2$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state;
        state = (super.state);
        CommentsHolder$2.onClick_aroundBody0(((CommentsHolder$2) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
        return null;
    }
}
