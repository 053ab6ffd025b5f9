/*
 * Handles a tap on the dialog's negative button through the ClickAspect advice. onClick builds a
 * join point and a NegativeButtonClickClosure over {this, view, point}, and the closure's run
 * calls onClickBody. The body cancels the dialog if it is showing, then calls the builder's
 * current negative callback.
 */
package com.daltedex.veeu.base.widget;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NegativeButtonClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final DalteDexVeeuDialog.Builder builder;
    final DalteDexVeeuDialog dialog;

    NegativeButtonClickListener(DalteDexVeeuDialog.Builder builder, DalteDexVeeuDialog dialog) {
        super();
        this.builder = builder;
        this.dialog = dialog;
    }
    static {
      initJoinPoints();
   }

   private static void initJoinPoints() {
      Factory factory = new Factory("DalteDexVeeuDialog.java", NegativeButtonClickListener.class);
      // Created once per class load, so each click only adds the dynamic join point for this
      // listener and view.
      clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.base.widget.DalteDexVeeuDialog$Builder$2", "android.view.View", "v", "", "void"), 268);
   }

   static final void onClickBody(NegativeButtonClickListener listener, View view, JoinPoint point) {
      if (listener.dialog != null) {
         if (listener.dialog.isShowing()) {
            // Cancel runs before the callback, so the callback receives a dialog that is already
            // closing.
            listener.dialog.cancel();
         }

         if (listener.builder.params.mNegativeButtonListener != null) {
            // -2 is DialogInterface.BUTTON_NEGATIVE; the callback is looked up at tap time, and a
            // null one means no notification.
            listener.builder.params.mNegativeButtonListener.onClick(listener.dialog, -2);
         }
      }
   }

   @Override
   public void onClick(View view) {
      // the click runs through the tracing aspect, which invokes onClickBody
      JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
       ClickAspect aspect = ClickAspect.getInstance();
       Object[] state = new Object[]{this, view, point};
       aspect.aroundViewClick((new NegativeButtonClickClosure(state)).linkClosureAndJoinPoint(69648));
   }
}
