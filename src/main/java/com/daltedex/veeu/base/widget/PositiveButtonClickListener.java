/*
 * Handles a tap on the dialog's positive button. onClick wraps the click in a join point and a
 * PositiveButtonClickClosure and passes them to ClickAspect.aroundViewClick; the closure's run
 * calls onClickBody. The body closes a showing dialog and then calls the positive callback
 * currently stored in the builder's Params.
 */
package com.daltedex.veeu.base.widget;

import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PositiveButtonClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final DalteDexVeeuDialog.Builder builder;
    final DalteDexVeeuDialog dialog;

    PositiveButtonClickListener(DalteDexVeeuDialog.Builder builder, DalteDexVeeuDialog dialog) {
        super();
        this.builder = builder;
        this.dialog = dialog;

    }

    static {
      initJoinPoints();
   }

   private static void initJoinPoints() {
      Factory factory = new Factory("DalteDexVeeuDialog.java", PositiveButtonClickListener.class);
      // Built in the static initializer so the static part is shared by all instances and every
      // click.
      clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.base.widget.DalteDexVeeuDialog$Builder$1", "android.view.View", "v", "", "void"), 252);
   }

   static final void onClickBody(PositiveButtonClickListener listener, View view, JoinPoint point) {
      if (listener.dialog != null) {
         if (listener.dialog.isShowing()) {
            // Cancelling first means the callback's dialog argument is already closing when it
            // runs.
            listener.dialog.cancel();
         }

         if (listener.builder.params.mPositiveButtonListener != null) {
            // -1 is DialogInterface.BUTTON_POSITIVE, read from Params at tap time; null skips the
            // call.
            listener.builder.params.mPositiveButtonListener.onClick(listener.dialog, -1);
         }
      }
   }

   @Override
   public void onClick(View view) {
      // the click runs through the tracing aspect, which invokes onClickBody
      JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
       ClickAspect aspect = ClickAspect.getInstance();
       Object[] state = new Object[]{this, view, point};
       aspect.aroundViewClick((new PositiveButtonClickClosure(state)).linkClosureAndJoinPoint(69648));
   }
}
