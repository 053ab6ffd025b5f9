/*
 * Lets ClickAspect run the positive button's click body as an AspectJ around-closure, using the
 * state packed in PositiveButtonClickListener.onClick.
 */
package com.daltedex.veeu.base.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PositiveButtonClickClosure extends AroundClosure {
   public PositiveButtonClickClosure(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] values = this.state;
      // The casts rely on the {listener, view, join point} order set in onClick; args is not read.
      PositiveButtonClickListener.onClickBody((PositiveButtonClickListener)values[0], (View)values[1], (JoinPoint)values[2]);
      return null;
   }
}
