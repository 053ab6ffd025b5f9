/*
 * Closes the bottom report dialog when its cancel button is clicked; nothing is reported and the
 * delete callback is not called. The click runs through ClickAspect's around advice.
 */
package com.daltedex.veeu.report;

import android.app.Dialog;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final  class DialogManager$5 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, set by ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final  Dialog dialog;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$5.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$5", "android.view.View", "view", "", "void"), 181);
    }

    DialogManager$5(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$5$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Only dismisses, so the chosen reason is dropped along with the dialog.
     */
    static final void onClick_aroundBody0(DialogManager$5 listener, View view, JoinPoint joinPoint) {
        listener.dialog.dismiss();
    }
}
