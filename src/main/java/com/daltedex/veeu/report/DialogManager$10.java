/*
 * Closes the update dialog when its later button is clicked; the click passes through
 * ClickAspect's around advice before the body runs.
 */
package com.daltedex.veeu.report;

import android.app.Dialog;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final  class DialogManager$10 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, filled in by ajc$preClinit from the static
     * initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final  Dialog dialog;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$10.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$10", "android.view.View", "v", "", "void"), 322);
    }

    DialogManager$10(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$10$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * showUpdateDialog attaches this listener only when the update is not forced, so this dismiss
     * is never reachable on a forced update.
     */
    static final void onClick_aroundBody0(DialogManager$10 listener, View view, JoinPoint joinPoint) {
        listener.dialog.dismiss();
    }
}
