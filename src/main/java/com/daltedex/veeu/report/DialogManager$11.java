/*
 * Handles the first button of the rating dialog. Once ClickAspect's around advice lets the body
 * run, it opens the feedback dialog and closes the rating dialog. When both texts exist, it also
 * logs the button label and the dialog title through MonitorAssist.
 */
package com.daltedex.veeu.report;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.util.MonitorAssist;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final  class DialogManager$11 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, set by ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final  Context context;
    final  Dialog dialog;
    /**
     * The clicked button and the dialog title; their texts are the labels sent to MonitorAssist.
     */
    final  TextView btn1;
    final  TextView title;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$11.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$11", "android.view.View", "view", "", "void"), 348);
    }

    DialogManager$11(Context context, Dialog dialog, TextView button, TextView titleView) {
        this.context = context;
        this.dialog = dialog;
        this.btn1 = button;
        this.title = titleView;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$11$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(DialogManager$11 listener, View view, JoinPoint joinPoint) {
        // The feedback dialog is built on the same context before this dialog is dismissed.
        DialogManager.showFeedbackDialog(listener.context);
        listener.dialog.dismiss();
        // Logging is skipped when either view or its text is null, so a missing label never throws
        // here.
        if (!(listener.btn1 == null || listener.btn1.getText() == null || listener.title == null || listener.title.getText() == null)) {
            MonitorAssist.clickFeedbackButton(listener.btn1.getText().toString(), listener.title.getText().toString(), System.currentTimeMillis());

        }
    }
}
