/*
 * Handles the keep-watching button of the level-up dialog. After ClickAspect's around advice
 * proceeds, it closes the dialog when one exists and finishes the activity that showed it.
 */
package com.daltedex.veeu.report;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.daltedex.matrix.tracer.click.ClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class DialogManager$17 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, set by ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final  Activity activity;
    final  Dialog dialog;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$17.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$17", "android.view.View", "v", "", "void"), 513);
    }

    DialogManager$17(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$17$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(DialogManager$17 listener, View view, JoinPoint joinPoint) {
        // Only the dialog is null-checked. The activity is used without a check, so it must be
        // non-null, as showNewUserLevelUpDialog ensures before building this listener.
        if (listener.dialog != null) {
            listener.dialog.dismiss();
        }
        listener.activity.finish();
    }
}
