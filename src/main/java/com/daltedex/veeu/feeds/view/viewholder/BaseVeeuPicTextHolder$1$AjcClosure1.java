/*
 * Around-advice closure for the related-article click: run takes the listener, the clicked view
 * and the join point from its saved state, in that order, and calls the click body, returning
 * null.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseVeeuPicTextHolder$1$AjcClosure1 extends AroundClosure {
  public BaseVeeuPicTextHolder$1$AjcClosure1(Object[] args) {
      super(args);
    }

  @Override
  public Object run(Object[] args) {
        Object[] state = this.state;
        BaseVeeuPicTextHolder$1.onClick_aroundBody0((BaseVeeuPicTextHolder$1)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
