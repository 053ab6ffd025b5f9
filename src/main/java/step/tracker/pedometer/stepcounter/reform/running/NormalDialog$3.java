/*
 * Click listener for the dialog's positive button. onClick does not run the body directly: it
 * builds a join point from the static part prepared at class load, packs listener, view and join
 * point into a NormalDialog$3$AjcClosure1, and hands that to ClickAspect.aroundViewClick, which
 * reaches onClickBody through the closure. The body dismisses the dialog, then reports
 * DialogInterface.BUTTON_POSITIVE (-1).
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.content.DialogInterface;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NormalDialog$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final NormalDialog this$0;
    final DialogInterface.OnClickListener val$listener;

    static {
        initClickJoinPoint();
    }

    private static void initClickJoinPoint() {
        Factory factory = new Factory("NormalDialog.java", NormalDialog$3.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "step.tracker.pedometer.stepcounter.reform.running.NormalDialog$3", "android.view.View", "v", "", "void"), 162);
    }

    NormalDialog$3(NormalDialog normalDialog, DialogInterface.OnClickListener onClickListener) {
        this.this$0 = normalDialog;
        this.val$listener = onClickListener;
    }

    static final void onClickBody(NormalDialog$3 clickListener, View view, JoinPoint joinPoint) {
        // The dialog is dismissed even when no listener was given; the listener runs afterwards
        // with the dialog as its DialogInterface.
        clickListener.this$0.dismiss();
        if (clickListener.val$listener != null) {
            clickListener.val$listener.onClick(clickListener.this$0, -1);
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickAspect aspectOf = ClickAspect.getInstance();
        // The array order must match the casts in the closure's run: listener, view, join point.
        Object[] args = new Object[]{this, view, joinPoint};
        aspectOf.aroundViewClick(new NormalDialog$3$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
