/*
 * Carries the click listener, the clicked view and the join point as its state, and when run,
 * unpacks them and calls the listener's click body. It returns null because that body returns
 * nothing.
 */
package com.daltedex.veeu.bussiness.banner;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ItemClickListenerAjcClosure1 extends AroundClosure {
    public ItemClickListenerAjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts depend on the state order fixed in ItemClickListener.onClick: listener first,
        // then view, then join point.
        ItemClickListener.onClickBody((ItemClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
