/*
 * Around-advice closure for the empty-row retry click: run takes the holder, the clicked view and
 * the join point from its saved state and calls the holder's click body, returning null.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EmptyViewHolder$AjcClosure1 extends AroundClosure {
  public EmptyViewHolder$AjcClosure1(Object[] args) {
        super(args);
    }

  @Override
  public Object run(Object[] args) {
        Object[] state = this.state;
        EmptyViewHolder.onClick_aroundBody0((EmptyViewHolder)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
