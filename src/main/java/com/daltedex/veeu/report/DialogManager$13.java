/*
 * Handles the first button of the feedback dialog. It closes the dialog and logs the button label
 * with the title through MonitorAssist, after ClickAspect's around advice lets the body run.
 * RATING_DONE is left unset, so the rating dialog can appear again.
 */
package com.daltedex.veeu.report;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.util.MonitorAssist;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final  class DialogManager$13 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, set by ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final  Dialog dialog;
    /**
     * Button and title whose texts label the MonitorAssist event.
     */
    final  TextView btn1;
    final  TextView title;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$13.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$13", "android.view.View", "view", "", "void"), 380);
    }

    DialogManager$13(Dialog dialog, TextView button, TextView titleView) {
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
        instance.aroundViewClick(new DialogManager$13$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(DialogManager$13 listener, View view, JoinPoint joinPoint) {
        // The dialog closes first, so it is gone even if the logging step throws.
        listener.dialog.dismiss();
        // Logs only when both views and their texts are non-null.
        if (!(listener.btn1 == null || listener.btn1.getText() == null || listener.title == null || listener.title.getText() == null)) {
            MonitorAssist.clickFeedbackButton(listener.btn1.getText().toString(), listener.title.getText().toString(), System.currentTimeMillis());
        }
    }
}
