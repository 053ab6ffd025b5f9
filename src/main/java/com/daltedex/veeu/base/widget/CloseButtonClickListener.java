/*
 * Handles a tap on the dialog's close icon. onClick wraps the click in an AspectJ join point and
 * closure and passes them to ClickAspect; the closure's run then calls onClickBody. That cancels
 * the dialog and then notifies the builder's close callback, whose Params are read at tap time.
 */
package com.daltedex.veeu.base.widget;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CloseButtonClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final DalteDexVeeuDialog.Builder builder;
    final DalteDexVeeuDialog dialog;

    CloseButtonClickListener(DalteDexVeeuDialog.Builder builder, DalteDexVeeuDialog dialog) {
        super();
        this.builder = builder;
        this.dialog = dialog;
    }
    static {
      initJoinPoints();
   }

   private static void initJoinPoints() {
      // Built once when the class loads, so each click only allocates the dynamic join point; it
      // describes an onClick(View) method execution.
      Factory factory = new Factory("DalteDexVeeuDialog.java", CloseButtonClickListener.class);
      clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.base.widget.DalteDexVeeuDialog$Builder$4", "android.view.View", "v", "", "void"), 314);
   }

   static final void onClickBody(CloseButtonClickListener listener, View view, JoinPoint point) {
      if (listener.dialog != null) {
         if (listener.dialog.isShowing()) {
            // Cancel comes first, so the callback gets a dialog that is already closing; a dialog
            // no longer showing is not cancelled again.
            listener.dialog.cancel();
         }

         // Reports -3, the value of DialogInterface.BUTTON_NEUTRAL, and only if close is still
         // enabled on the builder at tap time.
         if (listener.builder.params.mEnableCloseButton && listener.builder.params.mCloseButtonListener != null) {
            listener.builder.params.mCloseButtonListener.onClick(listener.dialog, -3);
         }
      }
   }

   @Override
   public void onClick(View view) {
      // the click runs through the tracing aspect, which invokes onClickBody
      JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
      ClickAspect aspect = ClickAspect.getInstance();
      Object[] state = new Object[]{this, view, point};
      aspect.aroundViewClick((new CloseButtonClickClosure(state)).linkClosureAndJoinPoint(69648));
   }
}
