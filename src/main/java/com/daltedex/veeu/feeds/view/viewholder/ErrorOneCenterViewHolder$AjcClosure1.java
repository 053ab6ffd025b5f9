/*
 * Holds the holder, view and join point saved by ErrorOneCenterViewHolder.onClick; when
 * ClickAspect runs the closure, run hands them in that order to onClick_aroundBody0 and returns
 * null.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ErrorOneCenterViewHolder$AjcClosure1 extends AroundClosure {
   public ErrorOneCenterViewHolder$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      ErrorOneCenterViewHolder.onClick_aroundBody0((ErrorOneCenterViewHolder)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
