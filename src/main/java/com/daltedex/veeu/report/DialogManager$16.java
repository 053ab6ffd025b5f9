/*
 * Handles the second button of the play dialog. Through ClickAspect's around advice it calls
 * VeeuIntentMaker.jumpGooglePlay with no link and closes the dialog. It then sets RATING_DONE and
 * logs the button and title texts.
 */
package com.daltedex.veeu.report;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.daltedex.matrix.tracer.click.ClickAspect;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.MonitorAssist;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final  class DialogManager$16 implements View.OnClickListener {
    /**
     * Static join-point description for onClick, set by ajc$preClinit when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final  Dialog dialog;
    final  TextView btn2;
    final  TextView title;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogManager.java", DialogManager$16.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.veeu.report.DialogManager$16", "android.view.View", "view", "", "void"), 428);
    }

    DialogManager$16(Dialog dialog, TextView button, TextView titleView) {
        this.dialog = dialog;
        this.btn2 = button;
        this.title = titleView;
    }

    @Override
    public void onClick(View view) {
        // Passes the click body to ClickAspect as an around closure
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickAspect instance = ClickAspect.getInstance();
        Object[] args = {this, view, joinPoint};
        instance.aroundViewClick(new DialogManager$16$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(DialogManager$16 listener, View view, JoinPoint joinPoint) {
        // Passes null where the update dialog passes its link; jumpGooglePlay decides what null
        // leads to.
        VeeuIntentMaker.jumpGooglePlay(null);
        listener.dialog.dismiss();
        // Setting RATING_DONE makes showRatingDialog return early from now on.
        SPUtils.getIns().putBoolean("RATING_DONE", true);
        // The event is logged only when both views and their texts are non-null.
        if (!(listener.btn2 == null || listener.btn2.getText() == null || listener.title == null || listener.title.getText() == null)) {
            MonitorAssist.clickFeedbackButton(listener.btn2.getText().toString(), listener.title.getText().toString(), System.currentTimeMillis());
        }
    }
}
