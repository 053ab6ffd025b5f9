/*
 * Holds the holder, view and join point saved by Veeu1PicRecommendTextHolder.onClick; when
 * ClickAspect runs the closure, run passes them in order to onClick_aroundBody0 and returns null.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class Veeu1PicRecommendTextHolder$AjcClosure1 extends AroundClosure {
   public Veeu1PicRecommendTextHolder$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      Veeu1PicRecommendTextHolder.onClick_aroundBody0((Veeu1PicRecommendTextHolder)state[0], (View)state[1], (JoinPoint)state[2]);
      return null;
   }
}
